/*
 * Fetches the current list of search hot words from the hot-word URL and hands the parsed list to
 * a caller's ResultCallback. The request goes through the shared RequestManager under a fixed tag.
 * Its success handler reads the hotwords field of the JSON reply as a string and parses it with
 * Gson into HotWordEntity objects. A parse failure takes the same onError path as a network error,
 * which logs the message and forwards it.
 */
package com.baidu.browser.repository.search.manager;

import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.search.entity.HotWordEntity;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.network.Callback;
import com.baidu.browser.util.network.RequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Model - 热词requester.
 */
public final class HotWordRequester {

    public final void fetchHotWords(final ResultCallback<List<HotWordEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("api", "2");
        RequestManager.getInstance().request(ApiUrls.getInstance().getHotWordUrl(),
                params,
                "search_hot_word_request_tag",
                new Callback() {

                    @Override
                    public void onSuccess(Object result) {
                        // The cast assumes the reply arrives as a JSONObject. optString yields an
                        // empty string when the hotwords field is missing.
                        JSONObject object = (JSONObject) result;
                        String arrayStr = object.optString("hotwords");
                        Type type = new TypeToken<List<HotWordEntity>>() {
                        }.getType();
                        List<HotWordEntity> hotWords = new ArrayList<>();
                        // An empty or malformed field parses to null or throws; both go to onError.
                        List<HotWordEntity> parsed;
                        try {
                            parsed = new Gson().fromJson(arrayStr, type);
                        } catch (JsonParseException e) {
                            parsed = null;
                        }
                        if (parsed == null) {
                            onError("no hotwords in reply: " + arrayStr);
                            return;
                        }
                        hotWords.addAll(parsed);
                        // The callback may be null; the request and parse still run, and only
                        // delivery is skipped.
                        if (callback != null) {
                            callback.onSuccess(hotWords);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.error("search", errorMsg);
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }
                });
    }
}
