/*
 * Binds one history row to its views and turns taps into presenter calls. bind() copies the title,
 * URL, favicon and bookmarked flag into the views, and the base holder's selection callbacks show,
 * hide and check the checkbox. While isSelected() is true, a tap or checkbox click toggles the row
 * through the presenter. Otherwise a tap opens the row's URL, and a long press first calls
 * setAllSelected(true) and then toggles that row. The bookmark button adds or removes the row
 * through BookmarkService; on success it updates the icon and notifies the presenter.
 */
package com.baidu.browser.inter.bookmark.view;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.domain.bookmark.model.Bookmark;
import com.baidu.browser.domain.bookmark.service.BookmarkService;
import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.history.item.HistoryItem;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.presenter.BookmarkListPresenter;
import com.baidu.browser.inter.widget.recyclerview.selection.SelectableViewHolder;
import com.baidu.browser.util.app.AppContextHolder;

public final class BookmarkViewHolder extends SelectableViewHolder {

  public TextView titleView;
  public TextView siteView;
  public TextView bookmarkView;
  public ImageView faviconView;
  public CheckBox checkBox;
  /**
   * Row currently bound, replaced by each bind() call; every listener reads it at click time
   * rather than capturing it at construction.
   */
  public HistoryItem item;

  private BookmarkListPresenter presenter;

  private View findView(int id) {
    return itemView.findViewById(id);
  }

  public BookmarkViewHolder(View itemView, BookmarkListPresenter presenter) {
    super(itemView, presenter.getSelectionState());
    this.presenter = presenter;

    titleView = (TextView) findView(R.id.tv_web_title);
    siteView = (TextView) findView(R.id.tv_web_site);
    bookmarkView = (TextView) findView(R.id.btn_bookmark_action);
    faviconView = (ImageView) findView(R.id.img_web);
    checkBox = (CheckBox) findView(R.id.cb_select);

    // clickListener is declared further down, but field initializers run before the constructor
    // body, so it is already set here.
    findView(R.id.fl_action).setOnClickListener(clickListener);

    checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checkbox clicks do nothing unless isSelected() is true, and then they toggle the row at
        // its adapter position.
        if (isSelected()) {
          BookmarkViewHolder.this.presenter.toggleItem(getAdapterPosition());
        }
      }
    });

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isSelected()) {
          // edit mode
          BookmarkViewHolder.this.presenter.toggleItem(getAdapterPosition());
        } else {
          BookmarkViewHolder.this.presenter.openItem(item.url);
        }
      }
    });

    itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // A long press while isSelected() is false turns selection on for all rows and then
        // toggles the pressed row. Returning true consumes the press, so no plain click follows;
        // when isSelected() is already true, the press is left unconsumed.
        if (!isSelected()) {
          // edit mode
          BookmarkViewHolder.this.presenter.setAllSelected(true);
          BookmarkViewHolder.this.presenter.toggleItem(getAdapterPosition());
          return true;
        }
        return false;
      }
    });

  }


  public final void bind(HistoryItem item) {
    this.item = item;
    // Checkbox visibility is applied again on every bind because a recycled holder can still show
    // the previous row's state.
    if (!isSelected()) {
      hideCheckBox();
    } else {
      showCheckBox();
    }

    // favicon
    if (item.favicon != null) {
      faviconView.setImageBitmap(item.favicon);
    } else {
      // Rows without a favicon get a bundled site icon, so a recycled view never keeps another
      // row's image.
      faviconView.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getAppContext(),
          R.drawable.search_sug_search_site));
    }

    titleView.setText(item.title);
    siteView.setText(item.url);

    updateBookmarkIcon(bookmarkView, item);
  }

  /**
   * The pressed background marks a bookmarked item and the normal background an unbookmarked one.
   */
  private static void updateBookmarkIcon(TextView bookmarkView, HistoryItem item) {
    if (item.bookmarked) {
      bookmarkView.setBackgroundResource(R.drawable.search_bar_bookmark_pressed);
    } else {
      bookmarkView.setBackgroundResource(R.drawable.search_bar_bookmark_normal);
    }
  }


  /**
   * The bookmark button stays visible whether the checkbox is shown or hidden; GONE also frees the
   * checkbox's layout space.
   */
  private void showCheckBox() {
    bookmarkView.setVisibility(View.VISIBLE);
    checkBox.setVisibility(View.VISIBLE);
  }

  private void hideCheckBox() {
    bookmarkView.setVisibility(View.VISIBLE);
    checkBox.setVisibility(View.GONE);
  }

  @Override
  protected void onSelectedChanged(boolean selected) {
    if (selected) {
      showCheckBox();
    } else {
      hideCheckBox();
    }
  }

  @Override
  protected void onCheckedChanged(boolean checked) {
    if (checked) {
      checkBox.setChecked(true);
    } else {
      checkBox.setChecked(false);
    }
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The cached flag decides whether to add or remove. The flag and icon change only in
      // onSuccess, so a failed call leaves the row as it was. The tapped item is kept, since the
      // holder may be bound to another row by then.
      final HistoryItem tapped = item;
      // Both branches send a Bookmark that holds only the row's title and URL.
      if (!item.bookmarked) {
        Bookmark bookmark = new Bookmark();
        bookmark.title = item.title;
        bookmark.url = item.url;
        new BookmarkService().insertAsync(bookmark, new TaskCallback() {
          @Override
          public void onSuccess(Object result) {
            tapped.bookmarked = true;
            updateBookmarkIcon(bookmarkView, item);
            presenter.onBookmarkChanged();
          }

          @Override
          public void onError(@Nullable String msg) {

          }
        });
      } else {
        Bookmark bookmark = new Bookmark();
        bookmark.title = item.title;
        bookmark.url = item.url;
        new BookmarkService().deleteAsync(bookmark, new TaskCallback() {
          @Override
          public void onSuccess(Object result) {
            tapped.bookmarked = false;
            updateBookmarkIcon(bookmarkView, item);
            presenter.onBookmarkChanged();
          }

          @Override
          public void onError(@Nullable String msg) {

          }
        });
      }

    }
  };
}
