package com.baidu.browser.util.network;

/**
 * 请求回调
 *
 */
public interface Callback<T> {
    /** 请求成功回调  */
    void onSuccess(T t);

    /** 请求失败回调  */
    void onError(String errorMsg);
}
