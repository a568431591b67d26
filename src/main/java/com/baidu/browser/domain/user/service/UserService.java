/*
 * Turns the repository's untyped user callback into a UserInfoResponse: the result is cast to a
 * list of UserEntity, the first entry's id and name are copied over, and an error message is
 * passed on unchanged.
 */
package com.baidu.browser.domain.user.service;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.user.model.UserInfoResponse;
import com.baidu.browser.repository.user.entity.UserEntity;
import com.baidu.browser.util.network.Callback;

import java.util.List;

/**
 * Loads the user through the repository service and hands the first user found to the callback
 * as a UserInfoResponse. An empty answer is reported through onError.
 */
@SuppressWarnings("unchecked")
public final class UserService {

    private com.baidu.browser.repository.user.service.UserService userRepo;

    public UserService() {
        userRepo = new com.baidu.browser.repository.user.service.UserService();
    }

    public void load(final TaskCallback callback) {
        userRepo.fetchUsers(new Callback() {
            @Override
            public void onSuccess(Object result) {
                // An answer of any other type throws ClassCastException inside this callback.
                List<UserEntity> users = (List<UserEntity>) result;
                // Returning here keeps get(0) from running on an empty list.
                if (users == null || users.isEmpty()) {
                    callback.onError("no user");
                    return;
                }
                // Any users after the first are ignored.
                UserEntity entity = users.get(0);
                UserInfoResponse response = new UserInfoResponse();
                response.userId = entity.id;
                response.userName = entity.name;
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }
}
