/*
 * RecyclerView adapter that reads rows straight from the presenter's task list on every count and
 * bind, so it keeps no copy and changes only when the activity notifies it. Each position reports
 * view type 1, which inflates a task row holder that receives the same presenter. Any other type
 * would get an empty placeholder view.
 */
package com.baidu.browser.inter.download.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.download.presenter.DownloadListPresenter;

public final class DownloadTasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DownloadListPresenter presenter;

    public DownloadTasksAdapter(@NonNull DownloadListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new DownloadTaskViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.download_tasks_item, parent, false), presenter);
        }
        // Placeholder holder: a bare View with nothing bound to it.
        return new EmptyViewHolder(new View(parent.getContext())); // empty view
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The task is fetched before the holder type is checked, so position must fall within the
        // presenter's list even when the holder is a placeholder.
        DownloadTaskInfo info = presenter.getTasks().get(position);
        if (holder instanceof DownloadTaskViewHolder) {
            ((DownloadTaskViewHolder) holder).bind(info);
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getTasks().size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
