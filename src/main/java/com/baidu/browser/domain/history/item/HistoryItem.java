/*
 * Holds one browsing-history entry built by HistoryDomain.loadHistory. Items sort by timestamp,
 * then title, then URL, and are equal when title, URL, host and timestamp all match.
 */
package com.baidu.browser.domain.history.item;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class HistoryItem implements Comparable {

	@NonNull
	public String url = "";
	@NonNull
	public String title = "";
	@NonNull
	public String host = "";
	@Nullable
	public Bitmap favicon = null;
	public boolean bookmarked = false;
	public Long timestamp;
	public String timeText;
	public boolean selected = false;
	
	@Override
	public int compareTo(@NonNull Object another) {
		HistoryItem other = (HistoryItem) another;
		// timestamp has no default, so compareTo, equals and hashCode need it set, as loadHistory
		// does from the entity time.
		int cmp = timestamp.compareTo(other.timestamp);
		if (cmp == 0) {
			cmp = title.compareTo(other.title);
		}
		if (cmp == 0) {
			cmp = url.compareTo(other.url);
		}
		return cmp;
	}

	@NonNull
	@Override
	public String toString() {
		return title;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof HistoryItem)) {
			return false;
		}
		HistoryItem other = (HistoryItem) obj;
		return title.equals(other.title)
				&& url.equals(other.url)
				&& host.equals(other.host)
				&& timestamp.equals(other.timestamp);
	}

	@Override
	public int hashCode() {
		int result = url.hashCode() * 31 + title.hashCode();
		result = (result << 5) + host.hashCode();
		result = result * 33 + timestamp.hashCode();
		return result;
	}
	
}
