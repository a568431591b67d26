/*
 * Shows sudoku items in a five-column draggable grid and routes item clicks by type. The adapter
 * is built in onViewCreated with an empty list. The presenter is created in onActivityCreated from
 * the sudoku_type argument, and its results reach the adapter through the viewCallback SudokuView.
 * Touching an item starts a drag through ItemTouchHelper. onDestroyView releases the presenter and
 * drops the adapter, so later results are ignored.
 */
package com.baidu.browser.inter.sudoku.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.sudoku.drag.ItemTouchCallback;
import com.baidu.browser.inter.sudoku.adapter.SudokuAdapter;
import com.baidu.browser.inter.sudoku.model.Sudoku;
import com.baidu.browser.inter.sudoku.presenter.SudokuPresenter;
import com.baidu.browser.inter.sudoku.view.SudokuView;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class SudokuFragment extends BaseFragment implements SudokuAdapter.ItemClickListener,
        SudokuAdapter.LongPressListener, SudokuAdapter.TouchListener {

    private ItemTouchHelper touchHelper;
    private RecyclerView recyclerView;
    private SudokuPresenter presenter;
    private SudokuAdapter adapter;

    /**
     * Fixes sudoku_type to 1, so the presenter loads from the data source.
     */
    public static SudokuFragment newInstance() {
        SudokuFragment fragment = new SudokuFragment();
        Bundle bundle = new Bundle();
        //创建fragment 的时候将数据传递进来
        bundle.putInt("sudoku_type", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_square);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        // The grid does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);

        // Starts empty; showSudokus later replaces the contents.
        ArrayList<Sudoku> list = new ArrayList<>();
        // Built once per view lifetime: onDestroyView nulls the adapter, so a recreated view gets
        // a fresh adapter, listeners and touch helper.
        if (null == adapter) {
            adapter = new SudokuAdapter(context, list);
            recyclerView.setAdapter(adapter);

            adapter.setClickListener(this);
            adapter.setLongPressListener(this);
            adapter.setTouchListener(this);

            // ItemTouchCallback works on the adapter, and touchHelper drives the drags that
            // onTouch starts.
            ItemTouchCallback callback = new ItemTouchCallback(adapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // getInt returns 0 when the key is absent, and loadSudokus ignores type 0. The
            // presenter is created here, after onViewCreated, so the adapter already exists when
            // results come back.
            int type = arguments.getInt("sudoku_type");
            presenter = new SudokuPresenter(viewCallback);
            presenter.loadSudokus(type);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Release comes first so any in-flight load finds a null view. The presenter must be
        // non-null here, which holds once onActivityCreated has found arguments.
        presenter.release();
        recyclerView = null;
        presenter = null;
        adapter = null;
    }

    @Override
    public final boolean onTouch(RecyclerView.ViewHolder vh, MotionEvent motionEvent) {
        // A press starts dragging at once, without waiting for a long press; returning false
        // leaves the event unconsumed.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchHelper.startDrag(vh);
                Logger.debug("square", "onItemTouch: ACTION_DOWN start Drag:" + vh
                        .getAdapterPosition());
                break;
            }

        }
        return false;
    }

    @Override
    public final void onItemClick(final Sudoku sudoku) {
        if (sudoku != null) {
            // Type 0 posts the item's URL through the presenter, types 1 and 2 only show a toast,
            // and other types do nothing.
            switch (sudoku.type) {
                case 0: {
                    presenter.postEvent(sudoku.url);
                    break;
                }

                case 1: {
                    ToastUtils.show("go navi...", Toast.LENGTH_SHORT);
                    break;
                }

                case 2: {
                    ToastUtils.show("go add...", Toast.LENGTH_SHORT);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Bridges presenter results to the adapter. Empty lists are skipped so the existing items
     * stay, and when the adapter is null after onDestroyView nothing is updated.
     */
    private SudokuView viewCallback = new SudokuView() {
        @Override
        public final void showSudokus(final List<Sudoku> list) {
            Logger.info("square", "showSudokus size :" + CollectionUtils.size(list));

            if (!CollectionUtils.isEmpty(list)) {
                if (adapter != null) {
                    adapter.setSudokus(list);
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public final void showError(final String error) {
            // Errors are only logged; the grid keeps whatever it already shows.
            Logger.error("square", "show square error:" + error);
        }
    };

}
