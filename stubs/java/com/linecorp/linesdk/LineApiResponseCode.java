// Stand-in for the LINE Login SDK (not served by any registry here): only the members the app calls.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
