/*
 * Feeds a list of InfoVO items to a loadable RecyclerView adapter. getDataItemType picks one of
 * four layouts from each item's pictures, type and position. createDataViewHolder inflates the
 * matching layout and holder, and bind and recycle pass through to that holder. InfoItemDecoration
 * reads the public items list directly, so the list must match what the adapter reports.
 */
package com.baidu.browser.inter.content.infos.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.inter.content.infos.view.holder.HeadlineInfoHolder;
import com.baidu.browser.inter.content.infos.view.holder.InfoItemHolder;
import com.baidu.browser.inter.content.infos.view.holder.OnePicInfoHolder;
import com.baidu.browser.inter.content.infos.view.holder.TextOnlyInfoHolder;
import com.baidu.browser.inter.content.infos.view.holder.ThreePicInfoHolder;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadableAdapter;
import com.baidu.browser.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class InfoAdapter extends LoadableAdapter {

  /**
   * Indexed by data position, not by raw adapter position.
   */
  public List<InfoVO> items = new ArrayList<>(0);

  /**
   * Kept here as well as passed up, so that every created holder gets the same listener.
   */
  private final InfoItemHolder.ItemListener listener;

  public InfoAdapter(InfoItemHolder.ItemListener listener) {
    super(listener);
    this.listener = listener;
  }

  // View types: 1 big picture, 2 three pictures, 3 one picture, 4 text only.
  @Override
  public final int getDataItemType(int dataPosition) {
    InfoVO info = items.get(dataPosition);

    int type = info.getType();

    // The big layout needs a big picture, type 1, and either the first row or an operation item;
    // e.g. a type 1 item at position 5 that is not an operation item but has pic1 falls through to
    // the one-picture layout, 3.
    if (StringUtils.isNotEmpty(info.getBigPicUrl())
        && 1 == type
        && (0 == dataPosition || (info.isOperationInfo()))) {
      return 1;
    } else if (StringUtils.isNotEmpty(info.getPic1())
        && StringUtils.isNotEmpty(info.getPic2())
        && !TextUtils.isEmpty(info.getPic3())
        && 2 == type) {
      return 2;
    } else if (StringUtils.isNotEmpty(info.getPic1())
        && 4 != type) {
      return 3;
    } else {
      return 4;
    }
  }

  @Override
  public final int getDataCount() {
    return items.size();
  }

  @Override
  public final Object createDataViewHolder(ViewGroup parent, int dataViewType) {

    View view;
    InfoItemHolder viewHolder;
    switch (dataViewType) {
      case 3:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_info_item_normal,
            parent, false);
        viewHolder = new OnePicInfoHolder(view, listener);
        break;
      case 2:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_info_item_multi,
            parent, false);
        viewHolder = new ThreePicInfoHolder(view, listener);
        break;
      case 1:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_info_item_big,
            parent, false);
        viewHolder = new HeadlineInfoHolder(view, listener);
        break;
      case 4:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_info_item_no,
            parent, false);
        viewHolder = new TextOnlyInfoHolder(view, listener);
        break;
      // Unknown view types fall back to the text-only layout.
      default:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_info_item_no,
            parent, false);
        viewHolder = new TextOnlyInfoHolder(view, listener);
        break;
    }

    return viewHolder;
  }

  @Override
  public final void bindDataViewHolder(Object holder, int dataPosition) {
    InfoItemHolder viewHolder = (InfoItemHolder) holder;
    InfoVO info = items.get(dataPosition);
    // A null entry leaves the holder showing whatever it last bound.
    if (info != null) {
      viewHolder.bind(info);
    }
  }

  @Override
  public final void recycleDataViewHolder(Object holder) {
    InfoItemHolder viewHolder = (InfoItemHolder) holder;
    viewHolder.recycle();
  }

}
