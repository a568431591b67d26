package com.baidu.browser.util.proguard;

/**
 * 防止被 Proguard 替代的接口
 */
public interface INoProguard {
}
