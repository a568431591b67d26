/*
 * A TypedValue of Integer that adds no members of its own.
 */
package com.baidu.browser.domain.download;

import com.baidu.browser.util.base.TypedValue;

public final class IntegerValueHolder extends TypedValue<Integer> {

}
