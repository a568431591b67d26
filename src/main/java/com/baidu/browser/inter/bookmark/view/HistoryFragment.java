/*
 * Hosts the history list inside the bookmark/history activity, connecting a RecyclerView and a
 * HistoryAdapter to a BookmarkListPresenter. The presenter calls back through the view methods,
 * most of which forward edit, reload and selection changes to the activity. The activity reports
 * edit-mode changes back through onEditModeChanged and clearSelected. onCreateView must build the
 * presenter before onActivityCreated hands it to the adapter, and onResume reloads the data. Two
 * confirmation dialogs choose between clearing everything and deleting only the selected rows.
 */
package com.baidu.browser.inter.bookmark.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.adapter.HistoryAdapter;
import com.baidu.browser.inter.bookmark.presenter.BookmarkListPresenter;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.inter.widget.recyclerview.sticky.StickyHeaderDecoration;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.widget.dialog.BrowserAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class HistoryFragment extends BaseFragment implements BookmarkHistoryActivity.EditModeListener,
    BookmarkHistoryView {

  /**
   * Reassigned on every attach, so a retained instance points at the current activity.
   */
  private BookmarkHistoryActivity activity;
  private BookmarkListPresenter presenter;

  private RecyclerView recyclerView;
  private HistoryAdapter adapter;
  private View emptyView;
  /**
   * Built once per fragment instance; the action reads the presenter field only when tapped, so it
   * uses whichever presenter onCreateView created last.
   */
  BrowserAlertDialog emptyDialog = new BrowserAlertDialog.Builder()
      .setTitle(AppContextHolder.getAppContext().getString(R.string.history_dialog_empty))
      .setRightButton(new BrowserAlertDialog.ActionListener() {
        @Override
        public boolean onAction() {
          presenter.clearAll();
          return false;
        }
      }).show();

  BrowserAlertDialog clearDialog = new BrowserAlertDialog.Builder()
      .setTitle(AppContextHolder.getAppContext().getString(R.string.history_dialog_clear_selected))
      .setRightButton(new BrowserAlertDialog.ActionListener() {
        @Override
        public boolean onAction() {
          presenter.deleteSelected();
          return false;
        }
      }).show();


  public static HistoryFragment newInstance() {
    Bundle args = new Bundle();
    HistoryFragment fragment = new HistoryFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = (BookmarkHistoryActivity) getActivity();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance survives configuration changes: onCreate is skipped on re-creation, but
    // onAttach and onCreateView run again.
    setRetainInstance(true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_history_layout, container, false);

    // A fresh presenter comes with each new view hierarchy, and the adapter built in
    // onActivityCreated takes this one.
    presenter = new BookmarkListPresenter(this);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    View view = getView();
    // Without a view there is nothing to wire, so setup stops here.
    if (view == null) {
      return;
    }

    emptyView = view.findViewById(R.id.rl_empty);

    recyclerView = (RecyclerView) view.findViewById(R.id.rv_history_items);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    adapter = new HistoryAdapter(activity, presenter);

    recyclerView.setAdapter(adapter);
    // After the sticky header decoration is added, change animations are switched off so a rebound
    // row swaps its content in place instead of cross-fading.
    recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    // Registered last, once the adapter and presenter are in place, so edit-mode callbacks find
    // both ready.
    activity.addEditListener(this);
  }

  @Override
  public void setEditMode(boolean editable) {
    activity.setEditMode(editable);
  }

  @Override
  public void onEditModeChanged(boolean editable) {
    // Entering or leaving edit mode switches selection for all rows through the presenter.
    presenter.setAllSelected(editable);
  }

  @Override
  public void reloadBookmarks() {
    activity.reloadBookmarks();
  }

  @Override
  public void setSelectionEnabled(boolean enabled) {
    activity.setSelectionEnabled(enabled);
  }

  @Override
  public void clearSelected() {
    // With every row selected the whole history is emptied, as the bookmark page deletes all
    // bookmarks when all are checked.
    BrowserAlertDialog dialog = presenter.getSelectionState().getSelectedPositions().size()
        == CollectionUtils.size(presenter.getCachedItems()) ? emptyDialog : clearDialog;
    // For example, 5 selected of 5 cached items picks emptyDialog and clearAll, while 2 of 5 picks
    // clearDialog and deleteSelected; the isShowing check stops a second tap from opening the
    // dialog again.
    if (!dialog.isShowing()) {
      dialog.showDialog(activity);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loads on every resume, so the list is refreshed after the fragment returns to the
    // foreground.
    presenter.load();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void showEmptyState(final boolean empty) {
    // Views may only be touched on the UI thread; runOnUiThread runs the block at once when
    // already on that thread and posts it otherwise.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (empty) {
          emptyView.setVisibility(View.VISIBLE);
          recyclerView.setVisibility(View.GONE);
        } else {
          emptyView.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);
          // The adapter is refreshed only when the list is shown; the empty state leaves it
          // untouched.
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  @Override
  public void finishWithMessage(String url) {
    // The URL goes out on the default EventBus before finish() closes the activity.
    EventBus.getDefault().post(new CodedEvent<String>(4000, url) {});
    activity.finish();
  }
}
