/*
 * Callback pair for delivering a typed result or an error message.
 */
package com.baidu.browser.repository.callback;

public interface ResultCallback<T> {

    public void onSuccess(T data);

    public void onError(String error);
}
