/*
 * Holds one Random in a public static field for shared use.
 */
package com.baidu.browser.util;

import java.util.Random;

public final class RandomUtils {
    public static Random RANDOM = new Random();
}
