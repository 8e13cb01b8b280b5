/*
 * Wraps one arbitrary value, set at construction and read back unchanged.
 */
package com.welbebex.mocha.pro.model;

/**
 * description: ValueHolder
 **/

public class ValueHolder {
    private Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
