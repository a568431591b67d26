/*
 * Requests Info lists from the remote API through RequestManager and returns the decoded wrapper.
 * Each fetch builds a fresh ResponseCallback, passes it to request, and reads its success and
 * result fields as soon as request returns. A value comes back only if the callback ran before
 * request returned; otherwise success is still false and the method returns null.
 */
package com.baidu.browser.repository.content.infos;

import android.support.annotation.WorkerThread;
import android.util.Log;

import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.network.ApiResponse;
import com.baidu.browser.util.network.Callback;
import com.baidu.browser.util.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻信息远程数据仓库。
 */
public final class InfoRemoteRepository {

    /**
     * 获取信息列表刷新信息。
     *
     * @param topItemHash topItemHash
     * @return Information信息刷新数据
     */
    @WorkerThread
    public final InfoListRemoteResultWrapper fetchInfoList(final String uuid,
                                                           final String infoId,
                                                           final int category,
                                                           final String la,
                                                           final String topItemHash) {
        final ResponseCallback<InfoListRemoteResultWrapper> callback =
                new ResponseCallback<>();
        RequestManager requestManager = RequestManager.getInstance();
        String url = ApiUrls.getInstance().getRefreshInfoUrl();
        // HashMap accepts null values, so a null argument such as topItemHash is stored under its
        // key as is.
        Map<String, String> params = new HashMap<>();
        params.put("api", "1");
        params.put("topItemHash", topItemHash);
        params.put("uuid", uuid);
        params.put("la", la);
        params.put("category", String.valueOf(category));
        params.put("infoId", infoId);
        requestManager.request(url,// api url
                params,
                false,
                InfoListRemoteResultWrapper.class,// api 结果target class
                "info_request_tag",
                callback);// api 回调
        // On success with no data an empty wrapper is returned, so null here means the request did
        // not succeed.
        if (callback.success) {
            return callback.result == null ?
                    new InfoListRemoteResultWrapper() : callback.result;
        } else {
            return null;
        }
    }


    /**
     * 获取信息列表数据。
     *
     * @return Information信息列表
     */
    public final InfoListRemoteResultWrapper fetchInfo(final String uuid,
                                                       final String infoId,
                                                       final int category) {
        final ResponseCallback<InfoListRemoteResultWrapper> callback =
                new ResponseCallback<>();
        RequestManager requestManager = RequestManager.getInstance();
        String url = ApiUrls.getInstance().getInfoListUrl();
        Map<String, String> params = new HashMap<>();
        params.put("api", "1");
        params.put("uuid", uuid);
        params.put("category", String.valueOf(category));
        params.put("infoId", infoId);
        requestManager.request(url,// api url
                params,
                true,
                InfoListRemoteResultWrapper.class,// api 结果target class
                "info_request_tag",
                callback);// api 回调
        // Unlike fetchInfoList, success with no data returns null, so callers cannot tell that
        // case from a failure.
        return callback.success ? callback.result : null;
    }

    /**
     * ApiCallback，封装请求结果。
     *
     * @param <T> 反序列化结果类型
     */
    private final class ResponseCallback<T> implements Callback {
        /**
         * Volatile so values written by the callback are visible to the thread that reads them
         * after request returns.
         */
        public volatile T result;
        public volatile boolean success = false;

        private ResponseCallback() {
        }

        @Override
        public final void onSuccess(Object response) {
            // The cast of data to T is unchecked, so data of another type fails only where the
            // result is used as an InfoListRemoteResultWrapper.
            result = (T) ((ApiResponse) response).data;
            success = true;
            Log.e("has success", "aaa");
        }

        @Override
        public final void onError(String error) {
            success = false;
            Log.e("has error", error);
        }

    }

}
