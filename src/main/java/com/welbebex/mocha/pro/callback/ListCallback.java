/*
 * Contract for receiving a list of strings, followed by a completion signal.
 */
package com.welbebex.mocha.pro.callback;

import java.util.List;

public interface ListCallback {

    void onSuccess(List<String> response);

    void onComplete();

}
