// Stand-in for Google sign-in (not available on this host): the sign-in screen is whatever answers a plain Intent; its result is read from the returned Intent's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    /** Stand-in only: the action of the sign-in Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Stand-in only: result extras. A result with a non-empty account id is a successful sign-in. */
    public static final String EXTRA_ID = "googleSignIn.id";
    public static final String EXTRA_DISPLAY_NAME = "googleSignIn.displayName";
    public static final String EXTRA_PHOTO_URL = "googleSignIn.photoUrl";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        // The client is ignored here. Play services builds the Intent for its own sign-in screen
        // from the options the client was built with.
        return new Intent(ACTION_SIGN_IN);
    }

    /** data is null when the sign-in screen returned nothing (e.g. it was cancelled). */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null || id.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                photo == null ? null : Uri.parse(photo)));
    }
}
