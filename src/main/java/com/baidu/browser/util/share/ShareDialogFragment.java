/*
 * Shows a grid dialog listing the apps that can take the share intent, with a Facebook entry
 * first. onCreate reads the intent, data and filter list that newInstance put in the arguments. It
 * asks the PackageManager for matching activities, drops filtered packages, and puts Facebook
 * first: the installed app's entry, or a built-in entry with no ResolveInfo. ShareAdapter draws
 * shareItems. ItemClickListener dismisses the dialog, then sends Facebook choices to
 * FacebookSharer or starts the chosen activity with the intent aimed at it.
 */
package com.baidu.browser.util.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.util.R;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.widget.dialog.BrowserDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享Dialog
 */
public class ShareDialogFragment extends BrowserDialogFragment {

    /**
     * A grid entry: either a resolved activity, or the built-in Facebook entry whose null
     * resolveInfo marks it.
     */
    final class ShareItem {
        Drawable icon;
        String label;
        ResolveInfo resolveInfo;

        /**
         * Loads label and icon through packageManager, so onCreate sets that field before building
         * any item.
         */
        public ShareItem(ResolveInfo ri) {
            resolveInfo = ri;
            label = resolveInfo.loadLabel(packageManager).toString();
            icon = resolveInfo.loadIcon(packageManager);
        }

        /**
         * Built-in entry; the icon comes from a drawable resource instead of an installed app.
         */
        public ShareItem(String label, int iconRid) {
            this.label = label;
            icon = activity.getResources().getDrawable(iconRid);
            // 默认Facebook
            resolveInfo = null;
        }
    }

    final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions outside the list.
            if (position < shareItems.size()) {
                ShareItem item = shareItems.get(position);
                ResolveInfo resolveInfo = item.resolveInfo;
                // Only the built-in entry has no ResolveInfo, and onCreate always puts it at index
                // 0, so position 0 is the case that reaches FacebookSharer.
                if (resolveInfo == null) {
                    dismiss();
                    switch (position) {
                        case 0:
                            FacebookSharer.getInstance().share(getContext(), shareData);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Changes the shared intent in place, aiming it at the chosen activity; a
                    // later click overwrites these settings.
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

                    if (resolveInfo.activityInfo.name != null && resolveInfo.activityInfo.name.startsWith("com.whatsapp")) {
                        shareIntent.setType("text/plain");
                    }

                    dismiss();
                    try {
                        // Entries from the Facebook app go through FacebookSharer instead of the
                        // intent. An exception from either path is logged and not rethrown.
                        if (resolveInfo.activityInfo.name != null && resolveInfo.activityInfo.packageName.contains("com.facebook.katana")) {
                            FacebookSharer.getInstance().share(activity, shareData);
                        } else {
                            getContext().startActivity(shareIntent);
                        }
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Cached in each row view's tag so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        ImageView icon;
        TextView label;
    }

    public final class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position < shareItems.size() ? shareItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.share_item, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.label = (TextView) convertView.findViewById(R.id.label);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Out-of-range positions keep the recycled content.
            if (position < shareItems.size()) {
                ShareItem item = shareItems.get(position);
                holder.icon.setImageDrawable(item.icon);
                holder.label.setText(item.label);
            }
            return convertView;
        }
    }


    ShareData shareData;
    PackageManager packageManager;

    /**
     * Base SEND intent from the arguments; onItemClick retargets it before each launch.
     */
    Intent shareIntent;
    ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();

    /**
     * Exact package names to hide; null hides nothing.
     */
    private List<String> filterList;


    /**
     * filterList is copied into an ArrayList, so it must not be null; an empty list hides nothing.
     */
    public static ShareDialogFragment newInstance(Intent targetIntent, ShareData shareData, List<String> filterList) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SHARE_INTENT", targetIntent);
        bundle.putParcelable("SHARE_DATA", shareData);
        bundle.putStringArrayList("FILTER_LIST", new ArrayList<String>(filterList));

        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            shareIntent = args.getParcelable("SHARE_INTENT");
            shareData = args.getParcelable("SHARE_DATA");
            filterList = args.getStringArrayList("FILTER_LIST");
        }

        // queryIntentActivities uses the intent read from the arguments, and packageManager must
        // be set before any ShareItem is created.
        packageManager = getContext().getPackageManager();
        List<ResolveInfo> rInfo = packageManager.queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER);
        boolean facebookAdded = false;

        for (int i = 0; i < rInfo.size(); i++) {
            ResolveInfo r = rInfo.get(i);
            String packageName = r.activityInfo.packageName;

            // Facebook app activities are inserted at index 0, so if there are several, the last
            // one found comes first.
            if (packageName.contains("com.facebook.katana")) {
                if (!isFiltered("com.facebook.katana")) {
                    if (packageName.contains("com.facebook.katana")) {
                        facebookAdded = true;
                        shareItems.add(0, new ShareItem(r));
                    }
                }
            } else {
                if (!isFiltered(packageName)) {
                    shareItems.add(new ShareItem(r));
                }
            }
        }

        // The built-in entry is added only when no Facebook app activity was listed and Facebook
        // is not filtered; with no Facebook app and an empty filter, the grid starts with it.
        if (!facebookAdded && !isFiltered("com.facebook.katana")) {
            shareItems.add(0, new ShareItem("Facebook", R.drawable.share_facebook));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.share_social_choicer_dialog;
    }

    @Override
    public final void bindDialogContent(@Nullable View contentView) {
        // With a null view nothing is wired up.
        if (contentView != null) {
            contentView.findViewById(R.id.cancel).setOnClickListener(cancelListener);
            GridView otherSocial = (GridView) contentView.findViewById(R.id.other_social);
            otherSocial.setAdapter(new ShareAdapter());
            otherSocial.setOnItemClickListener(new ItemClickListener());
            otherSocial.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    private boolean isFiltered(String packageName) {
        // False for a null list or an empty name; otherwise an exact string match.
        return (filterList != null && !TextUtils.isEmpty(packageName) && filterList.contains(packageName));
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel) {
                dismiss();
            }
        }
    };

}
