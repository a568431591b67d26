/*
 * Pull-to-refresh layout whose header shows an arrow and a hint while pulling, animated dots while
 * refreshing and a completion message at the end. Refresh ends only after two things have both
 * happened. First, 800 ms must pass after refreshing starts, which sets isLoading. Second, the
 * caller must supply a completion text through showCompleteText, which sets hasPendingTxt.
 * Whichever comes second shows the text and, 500 ms later, closes the header.
 */
package com.baidu.browser.inter.widget.pullrefresh;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.widget.progress.DotDotDotProgressView;
import com.baidu.browser.util.app.AppContextHolder;

/**
 * 下拉刷新容器
 */
public class PullToRefreshContainer extends SuperSwipeRefreshLayout {
    DotDotDotProgressView pbView;
    TextView textView;
    private ImageView imgView;
    private RefreshListener refreshListener;

    private boolean isLoading = false;
    private boolean hasPendingTxt = false;
    private String pendingTxtStr = "";
    private String pullRefreshStr = "";
    private String releaseStr = "";

    public PullToRefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header starts in its pull state, with the hint text and down arrow visible and the
        // progress dots hidden.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.pulltorefresh_layout_head, null);
        pbView = (DotDotDotProgressView)header.findViewById(R.id.pb_view);
        textView = (TextView)header.findViewById(R.id.text_view);
        textView.setText(R.string.pull_to_refresh);
        imgView = (ImageView)header.findViewById(R.id.image_view);
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageResource(R.drawable.down_arrow);
        pbView.setVisibility(View.GONE);
        setHeaderView(header);
        setHeaderViewBackgroundColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.white));
        setTargetScrollWithLayout(true);
        setOnPullRefreshListener(refreshCallback);

        pullRefreshStr = getResources().getString(R.string.pull_to_refresh);
        releaseStr = getResources().getString(R.string.release_to_refresh);
    }

    SuperSwipeRefreshLayout.OnPullRefreshListener refreshCallback = new SuperSwipeRefreshLayout.OnPullRefreshListener() {
        @Override
        public void onRefresh() {
            pbView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
            pbView.start();
            if(PullToRefreshContainer.this.refreshListener != null){
                PullToRefreshContainer.this.refreshListener.onRefresh();
            }

            // Keeps the dots up for at least 800 ms. If showCompleteText arrived at 300 ms, its
            // text waits until this step runs; if it arrives at 2 s, it is shown at once.
            Task.delay(800L).continueWith(new Continuation() {
                @Override
                public Object then(Task task) {
                    isLoading = true;
                    applyPendingText();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        @Override
        public void onPullEnable(boolean enable) {
            textView.setVisibility(View.VISIBLE);
            // enable means the pull has gone far enough to refresh on release, so the hint
            // switches to the release text and the arrow is turned 180 degrees.
            textView.setText((enable)? releaseStr : pullRefreshStr);

            imgView.setVisibility(View.VISIBLE);
            imgView.setRotation((enable)?180:0);
        }
    };

    /**
     * apply pendingTxtStr to textView with some action
     */
    private void applyPendingText(){
        // Does nothing until both flags are set, so calling it early has no effect.
        if(hasPendingTxt && isLoading){
            String txt = pendingTxtStr;
            textView.setVisibility(View.VISIBLE);
            textView.setText(txt);
            pbView.stop();
            pbView.setVisibility(GONE);
            Task.delay(500L).continueWith(new Continuation() {
                @Override
                public Object then(Task task) {
                    textView.setVisibility(GONE);
                    pbView.setVisibility(GONE);
                    setRefreshing(false);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            // The state is cleared at once rather than in the delayed step, so a new cycle starts
            // empty even before the header closes.
            pendingTxtStr = "";
            hasPendingTxt = false;
            isLoading = false;
        }
    }

    /**
     * store a complete txt
     */
    public final void showCompleteText(String text){
        // A second call before the text is shown replaces the earlier text.
        pendingTxtStr = text;
        this.hasPendingTxt = true;
        applyPendingText();
    }

    public void setPullToRefreshListener(RefreshListener listener){
        this.refreshListener = listener;
    }

    public interface RefreshListener{
        void onRefresh();
    }
}
