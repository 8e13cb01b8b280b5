/*
 * Plain mutable holder pairing a place name with latitude and longitude.
 */
package com.welbebex.mocha.pro.entity;

public class SearchAddress {
    public String name;
    public double latitude;
    public double longitude;
}
