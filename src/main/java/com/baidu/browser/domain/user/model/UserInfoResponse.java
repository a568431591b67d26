package com.baidu.browser.domain.user.model;

/**
 * 用户信息（domain层）
 */
public final class UserInfoResponse {

    /** 用户id */
    public int userId;

    /** 用户名字符串 */
    public String userName;
}
