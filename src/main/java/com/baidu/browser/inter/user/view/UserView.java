/*
 * UserFragment implements this memberless interface and passes itself to the UserInfoLoader
 * constructor.
 */
package com.baidu.browser.inter.user.view;

public interface UserView {
}
