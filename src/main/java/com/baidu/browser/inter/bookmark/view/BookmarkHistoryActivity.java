/*
 * Hosts the bookmark and history pages as two fragments in a ViewPager with tabs, under a
 * BookMarkHeadView whose left image closes the screen and whose right image toggles edit mode. The
 * edit-mode flag lives in EditStatePresenter, which calls back into editCallback to lock paging,
 * swap the header icon and show the clear button. Fragments register themselves as
 * EditModeListeners. Mode changes and clear-button taps go only to the listener whose type matches
 * the current page: page 0 is bookmarks and page 1 is history. Selecting a page turns edit mode
 * off in the presenter.
 */
package com.baidu.browser.inter.bookmark.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.adapter.BookmarkHistoryFragAdapter;
import com.baidu.browser.inter.bookmark.presenter.EditStatePresenter;
import com.baidu.browser.inter.core.base.BaseActivity;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.launcher.home.widget.ContentViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签和历史页面activity, 使用fragment进行开发
 *
 */
public class BookmarkHistoryActivity extends BaseActivity implements View.OnClickListener {

    private BookMarkHeadView headView;
    private BookmarkTabLayout tabLayout;
    private ContentViewPager viewPager;

    private View clearButton;

    /**
     * Created on the first addEditListener call and filled in the order fragments attach, so it is
     * null until one registers. The code here only adds entries and never removes them.
     */
    private ArrayList<EditModeListener> editListeners;
    private List<BaseFragment> fragments;

    /**
     * Index of the visible page, updated in onPageSelected. It starts at 0, the bookmark page.
     */
    private int currentPosition;
    private EditStatePresenter editPresenter;

    private EditModeView editCallback = new EditModeView() {
        @Override
        public void onInitPages() {
            // 初始化书签和历史页面
            List<String> titles = new ArrayList<>();
            titles.add(getResources().getString(R.string.bookmark_title));
            titles.add(getResources().getString(R.string.history_title));
            // This order fixes what currentPosition means elsewhere: 0 is BookmarkFragment and 1
            // is HistoryFragment.
            fragments = new ArrayList<>();
            fragments.add(BookmarkFragment.newInstance());
            fragments.add(HistoryFragment.newInstance());
            BookmarkHistoryFragAdapter adapter = new
                    BookmarkHistoryFragAdapter(getSupportFragmentManager(),
                    fragments,
                    titles);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }

        @Override
        public void onEditStarted() {
            // 设置viewPage不可滑动
            viewPager.setCanScrolled(false);
            // 设置headView右边图片文案变化
            headView.setRightImgSrc(R.drawable.bookmark_history_editing_selector);
            // 显示清空历史按钮
            clearButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEditFinished() {
            //退出编辑模式
            viewPager.setCanScrolled(true);
            headView.setRightImgSrc(R.drawable.bookmark_history_edit_done_selector);
            clearButton.setVisibility(View.GONE);
        }

        @Override
        public void onSelectionChanged(boolean isEnabled) {
            // 设置清除历史按钮的可用状态
            clearButton.setEnabled(isEnabled);
        }
    };

    private BookMarkHeadView.OnHeaderViewClickListener headerCallback = new BookMarkHeadView.OnHeaderViewClickListener() {
        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onRightClick() {
            //切换编辑模式
            editPresenter.setEditing(!editPresenter.isEditing());
            applyEditMode(editPresenter.isEditing());
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Only the presenter is called, so the header, paging and clear button go back to
            // normal. The fragments and the tab intercept flag are not told here.
            editPresenter.setEditing(false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, BookmarkHistoryActivity.class);
        // A context that is not an Activity has no task to start into, so Android requires
        // NEW_TASK. From an activity, the screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_history);
        headView = (BookMarkHeadView) findViewById(R.id.hv_bookmark_title);
        tabLayout = (BookmarkTabLayout) findViewById(R.id.tl_bookmark_indicator);
        viewPager = (ContentViewPager) findViewById(R.id.vp_bookmark_content);
        clearButton = findViewById(R.id.fl_bookmark_clear_history);
        // The button stays disabled until a fragment reports a selection through
        // setSelectionEnabled.
        clearButton.setEnabled(false);
        headView.setOnHeaderViewClickListener(headerCallback);
        viewPager.addOnPageChangeListener(pageChangeListener);
        clearButton.setOnClickListener(this);
        editPresenter = new EditStatePresenter(editCallback);
        // resetView leads to onInitPages, which builds the fragments and the pager adapter. It
        // relies on the views found above.
        editPresenter.resetView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_bookmark_clear_history:
                // 判断是更新历史页面还是书签翻页面
                if (editListeners == null || currentPosition >= editListeners.size()) {
                    return;
                }
                // Position 0 targets BookmarkFragment and 1 targets HistoryFragment, matching the
                // page order built in onInitPages.
                if (currentPosition == 0) {
                    for (EditModeListener editListener : editListeners) {
                        if (editListener instanceof BookmarkFragment) {
                            editListener.clearSelected();
                        }
                    }

                } else if (currentPosition == 1) {
                    for (EditModeListener editListener : editListeners) {
                        if (editListener instanceof HistoryFragment) {
                            editListener.clearSelected();
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 判断编辑模式，如果是编辑模式则退出，非编辑模式直接退出
        if (editPresenter.isEditing()) {
            editPresenter.setEditing(false);
            applyEditMode(editPresenter.isEditing());
        } else {
            super.onBackPressed();
        }
    }

    public interface EditModeListener {
        /**
         * 设置编辑模式，这一步完成编辑模式的UI显示
         *
         * @param isEditing 当前的状态
         */
        void onEditModeChanged(boolean isEditing);

        void clearSelected();
    }

    private void applyEditMode(boolean isEditing) {
        // 当前有对应fragment对象时才广播书签和历史编辑模式切换
        if (editListeners != null && currentPosition < editListeners.size()) {
            if (currentPosition == 0) {
                for (EditModeListener editListener : editListeners) {
                    if (editListener instanceof BookmarkFragment) {
                        editListener.onEditModeChanged(isEditing);
                    }
                }

            } else if (currentPosition == 1) {
                for (EditModeListener editListener : editListeners) {
                    if (editListener instanceof HistoryFragment) {
                        editListener.onEditModeChanged(isEditing);
                    }
                }
            }
        }
        // tabLayout进行拦截

        tabLayout.setIntercept(isEditing);
    }

    /**
     * Used when a fragment starts edit mode itself. Unlike the header path, it does not call back
     * into the fragments; BookmarkFragment redraws its own rows after calling this.
     */
    public void setEditMode(boolean isEditing) {
        editPresenter.setEditing(isEditing);
        tabLayout.setIntercept(isEditing);
    }

    public void setSelectionEnabled(boolean isEnabled) {
        editPresenter.setSelectionEnabled(isEnabled);
    }

    public static void onBookmarkDataChanged() {
    }

    /**
     * Index 0 must be a BookmarkFragment, and fragments is filled only after onInitPages has
     * run.
     */
    public void reloadBookmarks() {
        ((BookmarkFragment) fragments.get(0)).reload();
    }

    public void addEditListener(EditModeListener listener) {
        // Lazy creation keeps editListeners null until the first fragment registers, a case the
        // routing code checks for.
        if (editListeners == null) {
            editListeners = new ArrayList<>();
        }

        editListeners.add(listener);
    }
}
