/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.welbebex.mocha.http.request;

public class ForgetPassRequest {
}
