/*
 * Search bar widget that inflates its own layout and shows one of five button arrangements, chosen
 * by the presenter through the SearchBarView methods. After XML inflation, onFinishInflate adds
 * the child layout, finds the buttons and the text field, makes the field unfocusable and routes
 * every click to onClick. User actions leave through five optional listener interfaces set by
 * setters, and clicks, text edits and the keyboard's search action are forwarded only when the
 * matching listener is present. The state methods only toggle visibility and the bookmark
 * drawable, except showInitialState, which also clears the text.
 */
package com.baidu.browser.inter.searchbar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.searchbar.engine.SearchEngineManager;
import com.baidu.browser.util.KeyboardUtils;
import com.baidu.browser.widget.ClearEditText;
import com.baidu.browser.widget.imageview.BdImageView;

public class SearchBar extends LinearLayout implements View.OnClickListener, SearchBarView {

    /**
     * Kept for inflating the layout and for hiding the keyboard.
     */
    private Context context;

    private BdImageView typeButton;

    private BdImageView bookmarkButton;

    private ClearEditText titleEdit;

    private BdImageView qrcodeButton;

    private BdImageView voiceButton;

    private BdImageView refreshButton;

    private BdImageView cancelGoButton;

    /**
     * Child views stay null until onFinishInflate runs, so the SearchBarView methods without a
     * null check must not be called before it.
     */
    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with attachToRoot true adds the layout as a child of this bar and returns this
        // bar, so the lookups below search inside it.
        View searchBarView = LayoutInflater.from(context).inflate(
                R.layout.fragment_browser_home_searchbar,
                this,
                true);
        typeButton = (BdImageView) searchBarView.findViewById(R.id.iv_search_bar_type);
        bookmarkButton = (BdImageView) searchBarView.findViewById(R.id.iv_search_bar_bookmark);
        titleEdit = (ClearEditText) searchBarView.findViewById(R.id.et_search_bar_title);
        qrcodeButton = (BdImageView) searchBarView.findViewById(R.id.iv_search_bar_qrcode);
        voiceButton = (BdImageView) searchBarView.findViewById(R.id.iv_search_bar_voice_seach);
        refreshButton = (BdImageView) searchBarView.findViewById(R.id.iv_search_bar_refresh);
        cancelGoButton = (BdImageView) searchBarView.findViewById(R.id.iv_search_bar_cancel_go);
        bookmarkButton = (BdImageView) searchBarView.findViewById(R.id.iv_search_bar_bookmark);
        // The field starts unfocusable; setTitleFocused(true) is needed before it can take focus.
        setTitleFocused(false);
        typeButton.setOnClickListener(this);
        titleEdit.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        cancelGoButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        // textWatcher and editorActionListener are field initializers, already set when this runs.
        titleEdit.addTextChangedListener(textWatcher);
        titleEdit.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public final void showInitialState() {
        typeButton.setVisibility(VISIBLE);
        bookmarkButton.setVisibility(INVISIBLE);
        bookmarkButton.setImageResource(R.drawable.searchbar_bookmark_selector);
        qrcodeButton.setVisibility(GONE);
        voiceButton.setVisibility(GONE);
        refreshButton.setVisibility(GONE);
        cancelGoButton.setVisibility(GONE);
        titleEdit.setText("");
    }

    @Override
    public final void showNormalState() {
        typeButton.setVisibility(VISIBLE);
        bookmarkButton.setVisibility(INVISIBLE);
        bookmarkButton.setImageResource(R.drawable.searchbar_bookmark_selector);
        qrcodeButton.setVisibility(GONE);
        voiceButton.setVisibility(GONE);
        refreshButton.setVisibility(GONE);
        cancelGoButton.setVisibility(VISIBLE);
    }

    @Override
    public final void showRefreshState() {
        typeButton.setVisibility(INVISIBLE);
        bookmarkButton.setVisibility(VISIBLE);
        bookmarkButton.setImageResource(R.drawable.searchbar_bookmark_selector);
        qrcodeButton.setVisibility(GONE);
        voiceButton.setVisibility(GONE);
        refreshButton.setVisibility(VISIBLE);
        cancelGoButton.setVisibility(GONE);
    }

    @Override
    public final void showBookmarkPressedState() {
        typeButton.setVisibility(INVISIBLE);
        bookmarkButton.setVisibility(VISIBLE);
        bookmarkButton.setImageResource(R.drawable.search_bar_bookmark_pressed);
        qrcodeButton.setVisibility(GONE);
        voiceButton.setVisibility(GONE);
        refreshButton.setVisibility(VISIBLE);
        cancelGoButton.setVisibility(GONE);
    }

    @Override
    public final void showRefreshOnlyState() {
        typeButton.setVisibility(VISIBLE);
        bookmarkButton.setVisibility(INVISIBLE);
        bookmarkButton.setImageResource(R.drawable.searchbar_bookmark_selector);
        qrcodeButton.setVisibility(GONE);
        voiceButton.setVisibility(GONE);
        refreshButton.setVisibility(VISIBLE);
        cancelGoButton.setVisibility(GONE);
    }

    @Override
    public void setTitleFocused(boolean focusable) {
        titleEdit.setFocusable(focusable);
        titleEdit.setFocusableInTouchMode(focusable);
        if (focusable) {
            titleEdit.requestFocus();
            return;
        }
        titleEdit.clearFocus();
    }

    @Override
    public final void setSearchText(String text, boolean isMoveCursor) {
        if (titleEdit != null) {
            boolean isEmpty = text == null || text.length() == 0;
            if (!isEmpty) {
                titleEdit.setText(text);
                if (isMoveCursor) {
                    titleEdit.setSelection(text.length());
                }
            }
        }
    }

    @Override
    public final void hideKeyboard() {
        KeyboardUtils.hideKeyboard(context, titleEdit);
    }

    @Override
    public String getSearchBarTitle() {
        return this.titleEdit != null ? this.titleEdit.getText().toString() : "";
    }

    @Override
    public void setQrcodeVisibility(boolean visible) {
        if (visible) {
            qrcodeButton.setVisibility(VISIBLE);
        } else {
            qrcodeButton.setVisibility(GONE);
        }
    }

    @Override
    public void setVoiceSearchVisibility(boolean visible) {
        if (visible) {
            voiceButton.setVisibility(VISIBLE);
        } else {
            voiceButton.setVisibility(GONE);
        }
    }

    @Override
    public void setRefreshVisibility(boolean visible) {
        if (visible) {
            refreshButton.setVisibility(VISIBLE);
        } else {
            refreshButton.setVisibility(GONE);
        }
    }

    /**
     * Only the after-change hook forwards, passing the whole current text; nothing is sent when no
     * listener is set.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (textChangedListener != null) {
                textChangedListener.onTextChanged(text);
            }
        }
    };

    @Override
    public void onClick(View view) {
        String query;
        // Each branch returns after forwarding, and a branch whose listener is missing does
        // nothing.
        switch (view.getId()) {
            case R.id.et_search_bar_title:
                if (searchBarClickListener != null) {
                    searchBarClickListener.onSearchBarClick();
                }
                return;
            case R.id.iv_search_bar_bookmark:
                // The bookmark button reports through the edit listener, not the click listener.
                if (searchBarEditListener != null) {
                    searchBarEditListener.onBookmarkClick();
                }
                return;
            case R.id.iv_search_bar_cancel_go:
                if (searchStatusClickListener != null) {
                    query = titleEdit.getText().toString();
                    searchStatusClickListener.onCancelGoClick();
                }
                return;
            case R.id.iv_search_bar_qrcode:
                if (searchBarClickListener != null) {
                    // no action for the QR code button yet
                }
                return;
            case R.id.iv_search_bar_refresh:
                if (searchStatusClickListener != null) {
                    // Passes the clicked view and the text in the field at click time.
                    searchStatusClickListener.onRefreshClick(view, titleEdit.getText().toString());
                }
                return;
            case R.id.iv_search_bar_type:
                // Fires only when both listeners are set; the edit listener gets the current
                // engine code, and a first getInstance call here also starts loading the stored
                // engine.
                if (searchBarClickListener != null && searchBarEditListener != null) {
                    searchBarEditListener.onSearchTypeChanged(SearchEngineManager.getInstance().getEngine());
                }
                return;
            case R.id.iv_search_bar_voice_seach:
                if (searchBarClickListener != null) {
                    // no action for the voice search button yet
                }
                return;
            default:
        }
    }

    /**
     * Null means refresh and cancel/go clicks are dropped.
     */
    private OnSearchStatusClickListener searchStatusClickListener;

    public void setOnSearchStatusClickListener(OnSearchStatusClickListener l) {
        this.searchStatusClickListener = l;
    }

    public interface OnSearchStatusClickListener {
        void onRefreshClick(View view, String text);
        void onCancelGoClick();
    }

    private OnTextChangedListener textChangedListener;

    public void setOnTextChangedListener(@Nullable OnTextChangedListener l) {
       this.textChangedListener = l;
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    private OnImeActionSearchListener imeActionSearchListener;

    public void setOnImeActionSearchListener(@Nullable OnImeActionSearchListener l) {
        this.imeActionSearchListener = l;
    }

    /**
     * Called with the field text when the keyboard's search action fires.
     */
    public interface OnImeActionSearchListener {
        void onSearchSubmit(String query);
    }

    private OnSearchBarClickListener searchBarClickListener;

    public void setOnSearchBarClickListener(@Nullable OnSearchBarClickListener l) {
        this.searchBarClickListener = l;
    }

    /**
     * Told when the text field itself is clicked.
     */
    public interface OnSearchBarClickListener {
        void onSearchBarClick();
    }

    private OnSearchBarEditListener searchBarEditListener;

    public void setOnSearchBarEditListener(@Nullable OnSearchBarEditListener l) {
        this.searchBarEditListener = l;
    }

    /**
     * onSearchTypeChanged gets an engine code from SearchEngineManager; onBookmarkClick comes from
     * the bookmark button.
     */
    public interface OnSearchBarEditListener {
        void onSearchTypeChanged(int type);

        void onBookmarkClick();
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Returning true marks the action handled; any other action, or a search with no
            // listener set, returns false so the platform handles it as usual.
            boolean returnFlag = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (imeActionSearchListener != null) {
                    imeActionSearchListener.onSearchSubmit(titleEdit.getText().toString());
                    returnFlag = true;
                }
            }
            return returnFlag;
        }
    };
}
