// Stand-in for the LINE Login SDK (not served by any registry here): only the members the app calls.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {

    LineAuthenticationParams() {
    }

    public static final class Builder {

        public Builder() {
        }

        /** The stand-in's login screen asks for no scopes. */
        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}
