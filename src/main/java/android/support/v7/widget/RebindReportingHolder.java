package android.support.v7.widget;

import android.view.View;

/**
 * A ViewHolder told each time it is bound to an item. It lives in the RecyclerView package to see
 * the holder's package-private flag setter, which the adapter calls with the bound flag after
 * every onBindViewHolder.
 */
public abstract class RebindReportingHolder extends RecyclerView.ViewHolder {

    public RebindReportingHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called after the holder has been bound (or bound again) to an adapter position.
     */
    protected abstract void onRebind();

    @Override
    void setFlags(int flags, int mask) {
        super.setFlags(flags, mask);
        if ((flags & mask & FLAG_BOUND) != 0) {
            onRebind();
        }
    }
}
