/*
 * Only an integer id with no setter; it defaults to 0.
 */
package com.welbebex.mocha.pro.entity;

import java.io.Serializable;

public class Payment implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
