/*
 * Pairs an arbitrary value with an int index; the index is final and no setter changes the value.
 */
package com.welbebex.mocha.pro.model;

/**
 * description: IndexedValue
 **/

public class IndexedValue {
    private final int index;

    private Object value;

    public IndexedValue(Object value, int index) {
        this.value = value;
        this.index = index;
    }

    public Object getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
