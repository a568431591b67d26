/*
 * Main browser screen: a fragment container above a bottom toolbar whose back, forward, home, menu
 * and window buttons act on the selected tab. Each tab owns a FragmentSwitcher, held in
 * toolbarNavigator, that keeps a back and forward history of FragmentNodes. Home, website and
 * content pages are pushed through showFragment, and the boolean array it returns sets which
 * toolbar buttons are enabled. URLs arrive through intents built by start (extras load_url and
 * use_content) and through CodedEvent messages on the EventBus. Multi-window mode adds
 * MultiWindowFragment to the back stack and sets toolbar mode 1. Leaving that mode pops the
 * fragment and switches to the selected tab's switcher. The EventBus and DownloadNotifier are
 * taken in onCreate and released in onDestroy or exitApp.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.view.BookmarkHistoryActivity;
import com.baidu.browser.inter.content.common.view.fragment.ContentBrowseFragment;
import com.baidu.browser.inter.core.base.BaseActivity;
import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.inter.download.notification.DownloadNotifier;
import com.baidu.browser.inter.download.view.DownloadTasksActivity;
import com.baidu.browser.inter.launcher.home.widget.menu.MenuPopup;
import com.baidu.browser.inter.setting.view.SettingActivity;
import com.baidu.browser.inter.toolbar.HomeBottomToolbar;
import com.baidu.browser.inter.toolbar.fragment.ContentNode;
import com.baidu.browser.inter.toolbar.fragment.FragmentNode;
import com.baidu.browser.inter.toolbar.fragment.FragmentSwitcher;
import com.baidu.browser.inter.toolbar.fragment.HomeNode;
import com.baidu.browser.inter.toolbar.fragment.WebsiteNode;
import com.baidu.browser.inter.toolbar.tab.TabManager;
import com.baidu.browser.util.FragmentUtils;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.widget.dialog.BrowserAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrowserActivity extends BaseActivity {

    private FrameLayout contentContainer;

    private HomeBottomToolbar toolbar;

    /**
     * Shared manager obtained from TabManager.getInstance; each tab's tab field is the
     * FragmentSwitcher for that window.
     */
    private TabManager tabManager;
    /**
     * Switcher of the selected tab; every page change and every back or forward button update goes
     * through it, and only setToolbarNavigator replaces it.
     */
    private FragmentSwitcher toolbarNavigator;

    /**
     * Most recent MultiWindowFragment created by onMultiWindow; onAddWindow adds tabs through its
     * presenter.
     */
    private MultiWindowFragment multiWindowFragment;
    /**
     * Created on the first menu click and reused afterwards.
     */
    private MenuPopup windowMenu;

    /**
     * 退出
     */
    BrowserAlertDialog exitDialog = new BrowserAlertDialog.Builder()
            .setTitle(AppContextHolder.getAppContext().getString(R.string.home_dialog_exit))
            .setRightButton(new BrowserAlertDialog.ActionListener() {
                @Override
                public boolean onAction() {
                    // The right button ends the app by way of exitApp.
                    exitApp();
                    return false;
                }
            }).setLeftButton(new BrowserAlertDialog.ActionListener() {
                @Override
                public boolean onAction() {
                    // The left button only closes the dialog, with no other action.
                    return false;
                }
            }).show();

    /**
     * 启动BrowserActivity
     *
     * @param context    上下文
     * @param url        需要访问的url地址
     * @param useContent 是否以内容页方式打开
     */
    public static void start(Context context, String url, boolean useContent) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start this screen, and
        // CLEAR_TOP removes activities above an existing instance; if that instance is kept, the
        // extras arrive through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra keys must match the ones read in handleIntent.
        intent.putExtra("load_url", url);
        intent.putExtra("use_content", useContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // A window feature must be requested before content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_launcher);
        // Registering here lets onMessageEvent receive CodedEvent posts for the whole life of the
        // activity.
        EventBus.getDefault().register(this);
        //初始化容器
        contentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        //初始化标签管理器
        tabManager = TabManager.getInstance(this);
        // Adds a tab to the shared manager each time the activity is created, then uses the
        // selected tab's switcher.
        tabManager.addTab();
        //初始化当前标签
        toolbarNavigator = tabManager.getSelectedTab().tab;
        //初始化底部工具栏
        toolbar = (HomeBottomToolbar) findViewById(R.id.tb_home_toolbar);
        toolbar.setOnBottomToolbarClickListener(new BottomToolbarClickListener());
        // The home page is shown first, so the switcher has a current node before handleIntent
        // pushes any URL on top of it.
        setupDefaultToolbar();

        handleIntent(getIntent());


        DownloadNotifier.getInstance().bind(this);

    }

    public final void refreshToolbar() {
        // Shows the tab manager's current tab count on the window button.
        toolbar.setWindowCount(tabManager.getCount());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackScreen("browser_main_screen");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance handles new URLs here, in the same way onCreate does.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("load_url");
            // A null intent, or a missing or empty load_url, changes nothing. For example,
            // start(ctx, url, false) reaches loadUrl, and start(ctx, url, true) posts to
            // ContentBrowseFragment instead.
            if (!StringUtils.isEmpty(url)) {
                boolean useContent = intent.getBooleanExtra("use_content", false);
                if (useContent) {
                    ContentBrowseFragment.postEvent(url);
                } else {
                    loadUrl(url);
                }
            }
        }
    }

    /**
     * 处理事件总线消息
     *
     * @param event 事件
     * @param <T>   事件携带数据的类型
     */
    @Subscribe
    public <T> void onMessageEvent(CodedEvent<T> event) {
        // Routes by numeric code. 1000 refreshes the back button. 1001 refreshes the forward
        // button. 2000, 4000 and 5000 load a String URL. 3000 opens a String URL as a content
        // page. Other codes, and data of the wrong type, do nothing.
        int code = event.state;
        T data = event.value;
        switch (code) {
            case 1000:
                toolbar.setBackwardEnable(toolbarNavigator.hasPrevious());
                break;
            case 1001:
                // Any Boolean payload, true or false, trims the forward history; other payloads
                // only refresh the button.
                if (data != null && data instanceof Boolean) {
                    toolbarNavigator.trimForward();
                }
                toolbar.setForwardEnable(toolbarNavigator.hasNext());
                break;
            case 2000:
            case 4000:
            case 5000:
                if (data != null && data instanceof String) {
                    loadUrl((String) data);
                }
                break;
            case 3000:
                if (data != null && data instanceof String) {
                    String url = (String) data;
                    ContentNode contentNode = ContentNode.create(toolbarNavigator);
                    contentNode.loadUrl(url);
                    // The node loads its URL before it is shown, and the returned flags set the
                    // toolbar buttons.
                    boolean[] enables = toolbarNavigator.showFragment(contentNode);
                    toolbar.setEnable(enables);
                    AnalyticsManager.getInstance().trackScreen("news_site_main_screen");
                }
                break;
            default:
                break;
        }
    }

    private HomeNode setupDefaultToolbar() {
        // Pushes a new home node onto the current switcher and sets the buttons from the result.
        HomeNode node = HomeNode.create(toolbarNavigator);
        boolean[] enables = toolbarNavigator.showFragment(node);
        toolbar.setEnable(enables);
        return node;
    }

    /**
     * 显示页面并返回页面节点
     *
     * @param url 地址
     * @return 新建的页面节点
     */
    private WebsiteNode loadUrl(String url) {
        // The website node is created on the current switcher and starts loading before it is
        // shown.
        WebsiteNode node = WebsiteNode.create(toolbarNavigator);
        node.loadUrl(url);
        boolean[] enables = toolbarNavigator.showFragment(node);
        toolbar.setEnable(enables);
        return node;
    }

    /**
     * 用于指定之后Fragment交换应该使用的Navigator
     *
     * @param nodeNavigator 之后Fragment交换要用到的Navigator
     */
    public final void setToolbarNavigator(FragmentSwitcher nodeNavigator) {
        // Leaves multi-window mode first, which also resets the toolbar to mode 0.
        popMultiWindow();
        FragmentNode fragmentNode = toolbarNavigator.getCurrent();

        //将原Navigator的当前Fragment移除
        toolbarNavigator.swapFragments(null, fragmentNode);

        // The field must be reassigned before setupDefaultToolbar, because that method pushes onto
        // toolbarNavigator.
        toolbarNavigator = nodeNavigator;
        tabManager.selectTab(nodeNavigator);

        // A switcher with no current node, such as one for a freshly added tab, receives a home
        // page.
        if (nodeNavigator.getCurrent() == null) {
            setupDefaultToolbar();
        } else {
            //重新显示新Navigator的当前Fragment
            nodeNavigator.swapFragments(nodeNavigator.getCurrent(), null);
        }
        // The back and forward buttons are set from the new tab's own history.
        toolbar.setBackwardEnable(toolbarNavigator.hasPrevious());

        toolbar.setForwardEnable(toolbarNavigator.hasNext());
    }


    private void showPrevious() {
        // showPrevious writes the enable flags into this array, which starts with both buttons
        // off.
        boolean[] enables = new boolean[]{false, false};
        toolbarNavigator.showPrevious(enables);
        toolbar.setEnable(enables);
    }

    @Override
    public void onBackPressed() {
        Logger.debug(getSupportFragmentManager().getFragments().toString());
        Fragment topFragment = FragmentUtils.findTopFragment(getSupportFragmentManager());
        if (topFragment != null && topFragment instanceof MultiWindowFragment) {
            // super.onBackPressed pops the back-stack entry added in onMultiWindow; the selected
            // window (another one if the shown window was closed) is then shown in toolbar mode 0.
            super.onBackPressed();
            setToolbarNavigator(tabManager.getSelectedTab().tab);
        } else {
            // Back first steps through the tab's history, then toggles the home page scroll when
            // it is settled, and only then asks to exit.
            if (toolbarNavigator.hasPrevious()) {
                showPrevious();
            } else if (LauncherHomeFragment.getInstance().isScrollSettled()) {
                LauncherHomeFragment.getInstance().toggleScroll();
            } else {
                // The isShowing check prevents a second exit dialog from opening on repeated
                // presses.
                if (!exitDialog.isShowing()) {
                    exitDialog.showDialog(this);
                }
            }
        }
    }


    private void exitApp() {
        // Finishes the activity, then releases the notifier and the event bus before killing the
        // process, because the process ends right after.
        super.onBackPressed();
        DownloadNotifier.getInstance().unbind();
        EventBus.getDefault().unregister(this);
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate took; only the exit dialog's exitApp ends the process, so a
        // destroyed activity can be created again.
        DownloadNotifier.getInstance().unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void popMultiWindow() {
        // Mode 0 is set even when no multi-window overlay is present.
        toolbar.setMode(0);
        Fragment topFragment = FragmentUtils.findTopFragment(getSupportFragmentManager());
        if (topFragment instanceof MultiWindowFragment) {
            // The pop runs immediately, so the overlay is gone before setToolbarNavigator swaps
            // fragments.
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private final class BottomToolbarClickListener implements HomeBottomToolbar.OnBottomToolbarClickListener {
        @Override
        public void onBackward() {
            showPrevious();
        }

        @Override
        public void onForward() {
            // showNext fills the flags in the same way showPrevious does for the back button.
            boolean[] enables = new boolean[]{false, false};
            toolbarNavigator.showNext(enables);
            toolbar.setEnable(enables);
        }

        @Override
        public void onHome() {
            // When home is already shown, the button only toggles its scroll, and only when the
            // scroll is settled; otherwise a new home node is pushed onto the history.
            if (toolbarNavigator.getCurrent().getFragment() instanceof LauncherHomeFragment) {
                if (LauncherHomeFragment.getInstance().isScrollSettled()) {
                    LauncherHomeFragment.getInstance().toggleScroll();
                }
            } else {
                HomeNode node = HomeNode.create(toolbarNavigator);
                boolean[] enables = toolbarNavigator.showFragment(node);
                toolbar.setEnable(enables);
            }

        }

        @Override
        public void onMenu() {
            // The menu is built once, and its listener is attached at that point.
            if (windowMenu == null) {
                windowMenu = MenuPopup.create(BrowserActivity.this);
                windowMenu.setOnMenuClickListener(windowMenuListener);
            }
            if (!windowMenu.isShowing()) {
                windowMenu.showAtAnchor(toolbar);
            }
        }

        @Override
        public void onMultiWindow() {
            // The tag lookup stops repeated taps from stacking several overlays, but toolbar mode
            // 1 is set on every tap.
            if (getSupportFragmentManager().findFragmentByTag(MultiWindowFragment.class.getSimpleName()) == null) {
                multiWindowFragment = new MultiWindowFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                ft.add(R.id.fragment_container, multiWindowFragment, MultiWindowFragment.class.getSimpleName());
                // The back-stack entry lets onBackPressed and popMultiWindow remove the overlay by
                // popping it.
                ft.addToBackStack(null);
                ft.commit();
            }
            toolbar.setMode(1);
        }

        @Override
        public void onExit() {
            // Exiting multi-window mode re-selects the selected tab, just as a back press does.
            setToolbarNavigator(tabManager.getSelectedTab().tab);
        }

        @Override
        public void onAddWindow() {
            // Nothing happens until the overlay exists and its presenter is available.
            if (multiWindowFragment != null && multiWindowFragment.getPresenter() != null) {
                multiWindowFragment.getPresenter().addTab();
            }
        }

    }


    private MenuPopup.OnMenuClickListener windowMenuListener = new MenuPopup.OnMenuClickListener() {
        @Override
        public void onMenuClick(int item) {
            // Item values 1, 2, 5 and 6 are handled; any other value does nothing.
            switch (item) {
                case 1:
                    BookmarkHistoryActivity.start(BrowserActivity.this);
                    break;
                case 2:
                    startActivity(new Intent(BrowserActivity.this, DownloadTasksActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(BrowserActivity.this, SettingActivity.class));
                    break;
                case 6:
                    if (!exitDialog.isShowing()) {
                        exitDialog.showDialog(BrowserActivity.this);
                    }
                    break;
            }
        }
    };


}
