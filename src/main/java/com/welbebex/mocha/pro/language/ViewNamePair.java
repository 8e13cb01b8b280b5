/*
 * Holds a view together with a name; LanguageActivity uses it to pair its toolbar title view with
 * a string resource entry name.
 */
package com.welbebex.mocha.pro.language;

import android.view.View;

public class ViewNamePair {

    public ViewNamePair(View view, String name) {
        this.view = view;
        this.name = name;
    }

    private View view;
    private String name;

    public View getView() {
        return view;
    }
    public String getName() {
        return name;
    }

}
