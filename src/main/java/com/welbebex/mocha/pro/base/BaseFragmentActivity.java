/*
 * Adds nothing to BaseActivity, which it extends as a raw type.
 */
package com.welbebex.mocha.pro.base;

public abstract class BaseFragmentActivity extends BaseActivity {

}
