/*
 * Runs the search screen: a search bar, cancel and go buttons, up to six hot words and a list of
 * search history. Two presenters created in onAttach load the hot words and the history, and
 * report back through hotWordCallback and sugCallback. The first showSugs builds the SugAdapter
 * around the list it is given, and later callbacks change that same list through getSugs before
 * notifying the adapter. Typed text goes to the presenter's onInputChanged. Go, IME search, hot
 * word taps and row taps all call submitSug. A long press or the footer row opens a dialog that
 * asks the presenter to delete one entry or all of them.
 */
package com.baidu.browser.inter.search.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.search.model.HotWord;
import com.baidu.browser.inter.search.model.Sug;
import com.baidu.browser.inter.search.suggest.SearchHotWordPresenter;
import com.baidu.browser.inter.search.suggest.SearchSugPresenter;
import com.baidu.browser.inter.search.view.HotWordCallback;
import com.baidu.browser.inter.search.view.SugCallback;
import com.baidu.browser.inter.search.view.adapter.SugAdapter;
import com.baidu.browser.inter.search.view.adapter.holder.SugItemViewHolder;
import com.baidu.browser.inter.searchbar.engine.SearchEngineManager;
import com.baidu.browser.inter.searchbar.presenter.SearchBarPresenter;
import com.baidu.browser.inter.searchbar.view.SearchBar;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.widget.dialog.BrowserAlertDialog;

import java.util.List;

public class SearchSugFragment extends BaseFragment
        implements View.OnClickListener,
        SugAdapter.OnItemClickListener,
        SugAdapter.OnItemLongClickListener {

    /**
     * Created in onAttach and released in onDestroy. Its results arrive in hotWordCallback.
     */
    private SearchHotWordPresenter hotWordLoader;

    /**
     * Created in onAttach and released in onDestroy. Its results arrive in sugCallback, which
     * writes into this fragment's views.
     */
    private SearchSugPresenter searchPresenter;

    /**
     * Null until the first showSugs call, and every other sugCallback method checks for that.
     */
    private SugAdapter sugAdapter;

    private TextView cancelView;

    private TextView goView;

    /**
     * The history section, visible only while the list holds entries.
     */
    private View historyView;

    /**
     * Each layout holds two hot word texts and is shown only when enough words arrive to fill it.
     */
    private View hotwordLayout1;
    private View hotwordLayout2;
    private View hotwordLayout3;
    private TextView hotwordText1;
    private TextView hotwordText2;
    private TextView hotwordText3;
    private TextView hotwordText4;
    private TextView hotwordText5;
    private TextView hotwordText6;

    private RecyclerView sugRecyclerView;

    private SearchBar searchBar;

    private SearchBarPresenter searchBarController;

    /**
     * Set in onViewCreated from the arguments, and empty when the title key is absent.
     */
    private String searchTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callbacks are field initializers, so they already exist when onAttach hands them to
        // the presenters.
        hotWordLoader = new SearchHotWordPresenter(hotWordCallback);
        searchPresenter = new SearchSugPresenter(sugCallback);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search_sug, container, false);
        cancelView = (TextView) rootView.findViewById(R.id.tv_search_cancel);
        goView = (TextView) rootView.findViewById(R.id.tv_search_go);
        searchBar = (SearchBar) rootView.findViewById(R.id.sb_launcher_search_bar);
        // The search bar opens focused, with its QR code and voice buttons hidden.
        searchBarController = new SearchBarPresenter(searchBar);
        searchBarController.hideQrcodeButton();
        searchBarController.hideVoiceButton();
        searchBarController.setFocus(true);
        historyView = rootView.findViewById(R.id.rl_search_sug_history);
        hotwordLayout1 = rootView.findViewById(R.id.ll_hotword_layout1);
        hotwordLayout2 = rootView.findViewById(R.id.ll_hotword_layout2);
        hotwordLayout3 = rootView.findViewById(R.id.ll_hotword_layout3);
        hotwordText1 = (TextView) rootView.findViewById(R.id.tv_search_bar_hotword1);
        hotwordText2 = (TextView) rootView.findViewById(R.id.tv_search_bar_hotword2);
        hotwordText3 = (TextView) rootView.findViewById(R.id.tv_search_bar_hotword3);
        hotwordText4 = (TextView) rootView.findViewById(R.id.tv_search_bar_hotword4);
        hotwordText5 = (TextView) rootView.findViewById(R.id.tv_search_bar_hotword5);
        hotwordText6 = (TextView) rootView.findViewById(R.id.tv_search_bar_hotword6);
        sugRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search_sug);
        sugRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        cancelView.setOnClickListener(this);
        goView.setOnClickListener(this);
        // The search bar sends clicks, text changes, IME search and edit events to the listener
        // fields below.
        searchBar.setOnSearchBarClickListener(searchBarClickListener);
        searchBar.setOnTextChangedListener(searchBarTextListener);
        searchBar.setOnImeActionSearchListener(searchBarImeListener);
        searchBar.setOnSearchBarEditListener(searchBarEditListener);
        hotwordText1.setOnClickListener(this);
        hotwordText2.setOnClickListener(this);
        hotwordText3.setOnClickListener(this);
        hotwordText4.setOnClickListener(this);
        hotwordText5.setOnClickListener(this);
        hotwordText6.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // A missing key gives an empty string here.
            searchTitle = args.getString("search_bar_title", "");
            // The presenter receives the query extracted from the title, not the raw title.
            String keyword = SearchEngineManager.getInstance().extractQuery(searchTitle);
            searchPresenter.onSugSelected(keyword);
        }

        // Both loads start only after the views are bound, because their callbacks write into
        // those views.
        hotWordLoader.loadHotWords();
        searchPresenter.loadHistorySugs();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackScreen("search_main_screen");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are released so no callback runs after the fragment is gone.
        searchPresenter.destroy();
        hotWordLoader.destroy();
    }

    /**
     * Always sets an empty Bundle, so getArguments is never null in onViewCreated and the title
     * branch runs even without a title.
     */
    public static SearchSugFragment newInstance() {
        Bundle args = new Bundle();
        SearchSugFragment fragment = new SearchSugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_search_cancel:
                SearchSugPresenter.finishActivity(getActivity());
                searchBarController.hideKeyboard();
                AnalyticsManager.getInstance().trackEvent("search_category",
                        "cancel_search_action");
                break;
            case R.id.tv_search_go:
                // Go submits the bar's current title with true, like IME search and row taps. Hot
                // word taps pass false.
                searchPresenter.submitSug(searchBarController.getTitle(), true, getActivity());
                searchBarController.hideKeyboard();
                AnalyticsManager.getInstance().trackEvent("search_category",
                        "go_search_action");
                break;
            case R.id.tv_search_bar_hotword1:
            case R.id.tv_search_bar_hotword2:
            case R.id.tv_search_bar_hotword3:
            case R.id.tv_search_bar_hotword4:
            case R.id.tv_search_bar_hotword5:
            case R.id.tv_search_bar_hotword6:
                // The tag holds the url stored by bindHotWord, so the url is submitted, not the
                // title shown.
                String searchWord = (String) view.getTag();
                searchPresenter.submitSug(searchWord, false, getActivity());
                searchBarController.hideKeyboard();
                AnalyticsManager.getInstance().trackEvent("search_category",
                        "hotword_search_action", searchWord);
                break;
            default:
                break;
        }
    }

    private SugCallback sugCallback = new SugCallback() {
        @Override
        public void showSugs(List<Sug> sugs) {
            // Only the first call builds the adapter and adds the footer. Later calls ignore their
            // argument and just refresh the list the adapter already holds.
            if (null == sugAdapter) {
                // The two-argument constructor gives type 2, which makes this the footer row whose
                // tap clears the history.
                Sug clearSug = new Sug(
                        context.getResources().getString(R.string.search_sug_clear_history),
                        "");
                boolean isEmpty = CollectionUtils.isEmpty(sugs);
                historyView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                // With 3 history entries the list grows to 4 rows, the footer last. An empty list
                // gets no footer and its section is hidden. The footer is added to the caller's
                // own list, which the adapter then keeps.
                if (!isEmpty) {
                    sugs.add(clearSug);
                }
                sugAdapter = new SugAdapter(context, sugs, fillListener);
                sugAdapter.setOnItemLongClickListener(SearchSugFragment.this);
                sugAdapter.setOnItemClickListener(SearchSugFragment.this);
                sugRecyclerView.setAdapter(sugAdapter);
            } else {
                sugAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void clearSugs() {
            if (sugAdapter != null) {
                List<Sug> sugs = sugAdapter.getSugs();
                if (!CollectionUtils.isEmpty(sugs)) {
                    historyView.setVisibility(View.GONE);
                    // This also removes the footer; insertSug puts it back when history starts
                    // again.
                    sugs.clear();
                    sugAdapter.notifyDataSetChanged();
                    Logger.debug("sug", "deleteAllSugs , count:" + sugs.size());
                }
            }
        }

        @Override
        public void showError(String error) {
            Logger.error("sug", error);
        }

        @Override
        public void removeSug(final int position, final Sug sug) {
            if (null != sugAdapter) {
                List<Sug> sugs = sugAdapter.getSugs();
                if (!CollectionUtils.isEmpty(sugs)) {
                    // Removes by object, then notifies by the position the caller gave, so both
                    // must refer to the same row.
                    sugs.remove(sug);
                    sugAdapter.notifyItemRemoved(position);
                    Logger.debug("sug", "insertSug , position: " + position + " , sug :" + sug);
                }
            }
        }

        @Override
        public void insertSug(final Sug sug) {
            if (null != sugAdapter) {
                // An empty history gets its section and its clear footer back with the first entry.
                if (sugAdapter.getSugs().isEmpty()) {
                    historyView.setVisibility(View.VISIBLE);
                    sugAdapter.getSugs().add(new Sug(
                            context.getResources().getString(R.string.search_sug_clear_history), ""));
                }
                // New entries go to the top. From empty the list becomes the entry then the
                // footer, so the footer stays last.
                sugAdapter.getSugs().add(0, sug);
                sugAdapter.notifyDataSetChanged();
                Logger.debug("sug", "insertSug , sug: " + sug);
            }
        }

        @Override
        public void updateSug(final Sug sug) {
            // Only logs; the list is left as it is.
            if (null != sugAdapter) {
                Logger.debug("sug", "update , sug: " + sug);
            }
        }

        @Override
        public void fillSearchText(final String title) {
            searchBarController.fillSearchText(title);
        }

        @Override
        public void showCancelButton() {
            // Cancel and go take turns: one is shown and the other made INVISIBLE, so the layout
            // keeps its space.
            cancelView.setText(getResources().getString(R.string.search_bar_cancel));
            cancelView.setVisibility(View.VISIBLE);
            goView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showGoButton() {
            goView.setText(getResources().getString(R.string.search_bar_search));
            goView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.INVISIBLE);
        }
    };

    private HotWordCallback hotWordCallback = new HotWordCallback() {
        @Override
        public void showHotWords(List<HotWord> hotWords) {
            // Words fill the rows in pairs. With 5 words, rows 1 and 2 show words 1 to 4 and the
            // fifth is not shown.
            if (hotWords.size() >= 2) {
                hotwordLayout1.setVisibility(View.VISIBLE);
                bindHotWord(hotwordText1, hotWords.get(0));
                bindHotWord(hotwordText2, hotWords.get(1));
            }

            if (hotWords.size() >= 4) {
                hotwordLayout2.setVisibility(View.VISIBLE);
                bindHotWord(hotwordText3, hotWords.get(2));
                bindHotWord(hotwordText4, hotWords.get(3));
            }

            if (hotWords.size() >= 6) {
                hotwordLayout3.setVisibility(View.VISIBLE);
                bindHotWord(hotwordText5, hotWords.get(4));
                bindHotWord(hotwordText6, hotWords.get(5));
            }
        }

        private void bindHotWord(TextView hotWordView, HotWord hotWord) {
            String title = hotWord.title;
            String url = hotWord.url;

            // A word without a title or url is hidden rather than shown blank, and its row stays
            // visible.
            if (StringUtils.isEmpty(title) || StringUtils.isEmpty(url)) {
                hotWordView.setVisibility(View.GONE);
            } else {
                hotWordView.setText(title);
                hotWordView.setTag(url);
            }
        }

        @Override
        public void showError(String error) {
            Logger.error("sug", error);
        }
    };

    private SearchBar.OnSearchBarEditListener searchBarEditListener =
            new SearchBar.OnSearchBarEditListener() {
                @Override
                public void onSearchTypeChanged(int type) {
                    // Works only in debug mode, where type 3 sets engine 0 and type 0 sets engine
                    // 3, each with a toast.
                    if (AppContextHolder.isDebugMode()) {
                        switch (type) {
                            case 3:
                                SearchEngineManager.getInstance().setEngine(0);
                                ToastUtils.show("change search type to google", Toast.LENGTH_LONG);
                                break;
                            case 0:
                                SearchEngineManager.getInstance().setEngine(3);
                                ToastUtils.show("change search type to baidu", Toast.LENGTH_LONG);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onBookmarkClick() {
                    // Shows the title that came in the arguments, which is empty when none was
                    // passed.
                    String url = searchTitle;
                    Logger.info("sug", "bookmark url:" + url);
                    ToastUtils.show("bookmark url:" + url, Toast.LENGTH_LONG);
                }
            };

    private SearchBar.OnImeActionSearchListener searchBarImeListener =
            new SearchBar.OnImeActionSearchListener() {
                @Override
                public void onSearchSubmit(final String text) {
                    // Empty text is ignored. Otherwise the bar's own title is submitted, not the
                    // text argument.
                    if (!StringUtils.isEmpty(text)) {
                        searchPresenter.submitSug(searchBarController.getTitle(),
                                true, getActivity());
                        searchBarController.hideKeyboard();
                    }
                }
            };

    private SearchBar.OnTextChangedListener searchBarTextListener =
            new SearchBar.OnTextChangedListener() {
                @Override
                public void onTextChanged(final String keyword) {
                    // Every text change goes to the presenter, which can answer through
                    // sugCallback.
                    searchPresenter.onInputChanged(keyword);
                }
            };

    private SearchBar.OnSearchBarClickListener searchBarClickListener =
            new SearchBar.OnSearchBarClickListener() {
                @Override
                public void onSearchBarClick() {
                }
            };

    private SugItemViewHolder.OnFillClickListener fillListener =
            new SugItemViewHolder.OnFillClickListener() {
                @Override
                public void onFillClick(final Sug sug) {
                    // The arrow only copies the name into the bar and does not search.
                    if (null != searchBar && null != sug) {
                        searchBarController.fillSearchText(sug.name);
                    }
                }
            };

    @Override
    public void onItemClick(final Sug sug) {
        if (sug != null) {
            // Type 2 is the footer row: tapping it asks before clearing all history instead of
            // searching.
            if (sug.type == 2) {
                // Stops repeated taps from opening the dialog more than once.
                if (!clearHistoryDialog.isShowing()) {
                    clearHistoryDialog.showDialog(getActivity());
                }
            } else {
                // submit sug
                searchPresenter.submitSug(sug.name, true, getActivity());
                searchBarController.hideKeyboard();
                AnalyticsManager.getInstance().trackEvent("search_category",
                        "item_search_click_action", sug.name);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final RecyclerView.ViewHolder viewHolder, final Sug sug) {
        boolean handled = false;
        if (sug != null) {
            BrowserAlertDialog dialog = new BrowserAlertDialog.Builder()
                    .setTitle(AppContextHolder.getAppContext().getString(
                            R.string.search_sug_clear_selected_history))
                    .setRightButton(new BrowserAlertDialog.ActionListener() {
                        @Override
                        public boolean onAction() {
                            // The position is read when the user confirms, not when the row was
                            // pressed, so it matches the list at that moment.
                            searchPresenter.deleteHistorySug(viewHolder.getAdapterPosition(), sug);
                            return false;
                        }
                    })
                    .setLeftButton(new BrowserAlertDialog.ActionListener() {
                        @Override
                        public boolean onAction() {
                            // do nothing
                            return false;
                        }
                    }).show();
            if (!dialog.isShowing()) {
                dialog.showDialog(getActivity());
            }
            // true marks the long press as consumed; a null entry leaves it unhandled.
            handled = true;
        }
        return handled;
    }

    /**
     * Built once, when the fragment is constructed, with its title taken from the application
     * context. Its right button asks the presenter to clear all history.
     */
    BrowserAlertDialog clearHistoryDialog = new BrowserAlertDialog.Builder()
            .setTitle(AppContextHolder.getAppContext().getString(
                    R.string.search_sug_clear_history))
            .setRightButton(new BrowserAlertDialog.ActionListener() {
                @Override
                public boolean onAction() {
                    searchPresenter.clearHistorySugs();
                    return false;
                }
            })
            .setLeftButton(new BrowserAlertDialog.ActionListener() {
                @Override
                public boolean onAction() {
                    return false;
                }
            }).show();
}
