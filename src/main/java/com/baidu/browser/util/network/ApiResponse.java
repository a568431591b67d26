/*
 * Holds the parsed reply envelope: payload, status code, name, error message.
 */
package com.baidu.browser.util.network;

/**
 * 响应封装数据结构
 *
 */
public final class ApiResponse<T> {
    public T data;
    public int status;
    public String name;
    public String errorMessage;
}
