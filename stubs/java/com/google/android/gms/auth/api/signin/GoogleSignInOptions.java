// Stand-in for Google sign-in (not available on this host): keeps what the app asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoogleSignInOptions {
    /**
     * This stub's default asks for no user id, whereas Play services' DEFAULT_SIGN_IN already
     * requests the id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, new ArrayList<Scope>(), false, false);

    private final String serverClientId;
    private final List<Scope> scopes;
    private final boolean email;
    private final boolean id;

    GoogleSignInOptions(String serverClientId, List<Scope> scopes, boolean email, boolean id) {
        this.serverClientId = serverClientId;
        this.scopes = scopes;
        this.email = email;
        this.id = id;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{serverClientId=" + serverClientId + ", scopes=" + scopes
                + ", email=" + email + ", id=" + id + "}";
    }

    public static final class Builder {
        private String serverClientId;
        private final List<Scope> scopes;
        private boolean email;
        private boolean id;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            scopes = new ArrayList<Scope>(options.scopes);
            email = options.email;
            id = options.id;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, scopes, email, id);
        }
    }
}
