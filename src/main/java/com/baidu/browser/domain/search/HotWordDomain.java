/*
 * Fetches search hot words from HotWordRequester and turns each entity into a HotWordItem (name
 * becomes title, url is copied), keeping their order; on error the repository's message goes
 * straight to the caller's callback.
 */
package com.baidu.browser.domain.search;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.search.item.HotWordItem;
import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.search.manager.HotWordRequester;
import com.baidu.browser.repository.search.entity.HotWordEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HotWordDomain {

    private HotWordRequester searchRepo;

    public HotWordDomain() {
        searchRepo = new HotWordRequester();
    }

    public void loadHotWords(final TaskCallback<List<HotWordItem>> callback) {
        searchRepo.fetchHotWords(new ResultCallback() {
        	@Override
        	public void onSuccess(Object result) {
        		// The result is cast unchecked to a list of HotWordEntity, which the class-level
        		// SuppressWarnings silences; the callback runs on whatever thread the requester
        		// calls back on.
        		List<HotWordEntity> list = (List<HotWordEntity>) result;
        		List<HotWordItem> items = new ArrayList<HotWordItem>(list.size());
        		for (int i = 0; i < list.size(); i++) {
        			HotWordEntity entity = list.get(i);
        			HotWordItem item = new HotWordItem();
        			item.title = entity.name;
        			item.url = entity.url;
        			items.add(item);
        		}
        		callback.onSuccess(items);
        	}

        	@Override
        	public void onError(String errorMessage) {
        		callback.onError(errorMessage);
        	}
        });
    }

}
