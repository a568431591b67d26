/*
 * Plain data holder for one user, an integer id and a name.
 */
package com.baidu.browser.repository.user.entity;

import com.baidu.browser.util.proguard.INoProguard;

public class UserEntity implements INoProguard {
    public int id;
    public String name;
}
