/*
 * Event that carries an integer code and a typed message for EventBus subscribers.
 */
package com.baidu.browser.inter.core.base;

import com.baidu.browser.util.base.TypedValue;

public class CodedEvent<T> extends TypedValue<T> {

    public CodedEvent(int code, T message) {
        super(code, message);
    }
}
