/*
 * Asks the user service for the user and converts its response into a UserInfo handed to an
 * optional callback.
 */
package com.baidu.browser.inter.user.repository;

import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.user.service.UserService;
import com.baidu.browser.domain.user.model.UserInfoResponse;
import com.baidu.browser.inter.user.model.UserInfo;
import com.baidu.browser.inter.user.view.UserView;

/**
 * 用户信息读取器
 *
 */
public final class UserInfoLoader {

    /** 用户信息展示view */
    private UserView userView;

    /** 数据加载service */
    private UserService service;

    public UserInfoLoader(UserView userView, UserService service) {
        this.userView = userView;
        this.service = service;
    }

    /** 加载用户信息callback */
    public interface UserInfoCallback {

        /**
         * 用户信息加载完成
         *
         * @param info 用户信息
         */
        void onUserLoaded(UserInfo info);
    }

    /**
     * 获取用户信息
     *
     * @param callback Callback，无需使用时可传null
     */
    @Nullable
    public final void load(final UserInfoCallback callback) {
        service.load(new TaskCallback() {
            @Override
            public final void onSuccess(Object object) {
                // The result must be a UserInfoResponse; any other object makes this cast throw
                // ClassCastException.
                final UserInfoResponse info = (UserInfoResponse) object;
                UserInfo userInfo = new UserInfo();
                userInfo.userId = info.userId;
                userInfo.userName = info.userName;

                // A null callback is allowed; the lookup still runs and its result is dropped.
                if (callback != null) {
                    callback.onUserLoaded(userInfo);
                }
            }

            // Errors are not passed on: the callback is never called when loading fails.
            @Override
            public final void onError(String error) {
            }
        });
    }

    /**
     * After release the service is null, so load must not be called again.
     */
    public final void release() {
        userView = null;
        service = null;
    }
}
