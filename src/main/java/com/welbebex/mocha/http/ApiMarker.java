/*
 * Declares an empty interface, so implementing it adds no methods or behavior.
 */
package com.welbebex.mocha.http;

public interface ApiMarker {
}
