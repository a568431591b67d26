package com.baidu.browser.inter.user.model;

/**
 * 用户信息
 *
 */
public final class UserInfo {

    /** 用户id */
    public int userId;

    /** 用户名字符串 */
    public String userName;
}
