/*
 * Mutable holder pairing an activity string with a dollars string. The constructor sets both and
 * the setters replace either one, with no parsing or validation.
 */
package com.welbebex.mocha.pro.entity;

public class EZSystem {
    private String activity;
    private String dollars;

    public EZSystem(String activity, String dollars) {
        super();
        this.activity = activity;
        this.dollars = dollars;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getDollars() {
        return dollars;
    }

    public void setDollars(String dollars) {
        this.dollars = dollars;
    }
}
