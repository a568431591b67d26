/*
 * Pairs an int state with a value of any type; the no-argument constructor sets the state to 1.
 */
package com.baidu.browser.util.base;

public abstract class TypedValue<T> {
    public int state;
    public T value;

    public TypedValue() {
        state = 1;
    }

    public TypedValue(int state, T value) {
        this.state = state;
        this.value = value;
    }
}
