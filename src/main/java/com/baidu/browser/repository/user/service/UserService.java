/*
 * Sends two requests to the user URL with the same fixed parameters. The first response is parsed
 * as a single UserEntity and the second as a list of UserEntity. Only the outcome of the second
 * request reaches the caller's callback: on success it receives the data field of the ApiResponse,
 * and on failure it receives the error message.
 */
package com.baidu.browser.repository.user.service;

import com.android.volley.Request;
import com.baidu.browser.repository.user.entity.UserEntity;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.network.ApiResponse;
import com.baidu.browser.util.network.Callback;
import com.baidu.browser.util.network.RequestManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserService {

    /**
     * The callback receives the user list of the second request (the server answers with a list).
     */
    public final void fetchUsers(final Callback callback) {
        // Both requests below send this same parameter map.
        Map<String,String> param = new HashMap<>();
        param.put("user","testuser");
        param.put("pwd","123456");
        param.put("data","data111");

        // 1. 请求单个数据 Java Bean
        RequestManager.getInstance().request(ApiUrls.getInstance().getUserUrl(), param, UserEntity.class, "user_request_tag", Request.Priority.NORMAL, new Callback() {
            @Override
            public void onSuccess(Object user) {

            }

            @Override
            public void onError(String message) {

            }
        });


        // 2. 请求列表 List<Java Bean>
        Type type = new TypeToken<List<UserEntity>>() {
        }.getType();

        // The anonymous TypeToken subclass keeps the generic element type at runtime, so this
        // response can be parsed as List<UserEntity> rather than a raw list. The URL, parameters,
        // tag and priority are the same as in the first request.
        RequestManager.getInstance().request(ApiUrls.getInstance().getUserUrl(), param, type, "user_request_tag", Request.Priority.NORMAL, new Callback() {
            @Override
            public void onSuccess(Object userEntities) {
                // Only the data field of the ApiResponse wrapper is forwarded, not the wrapper
                // itself.
                callback.onSuccess(((ApiResponse) userEntities).data);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }
}
