package com.baidu.browser.repository.user.service;

import com.android.volley.Request;
import com.baidu.browser.repository.user.entity.UserEntity;
import com.baidu.browser.util.network.Callback;
import com.baidu.browser.util.network.RequestManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserService {

    public final void fetchUsers() {
        Map<String,String> param = new HashMap<>();
        param.put("user","testuser");
        param.put("pwd","123456");
        param.put("data","data111");

        // 1. 请求单个数据 Java Bean
        RequestManager.getInstance().request("xxx", param, UserEntity.class, "user_request_tag", Request.Priority.NORMAL, new Callback() {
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

        RequestManager.getInstance().request("xxx", param, type, "user_request_tag", Request.Priority.NORMAL, new Callback() {
            @Override
            public void onSuccess(Object userEntities) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }
}
