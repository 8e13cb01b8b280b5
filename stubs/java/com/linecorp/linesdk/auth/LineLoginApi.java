// Stand-in for the LINE Login SDK (not served by any registry here): the login screen is whatever answers a plain Intent; the result is read from the returned Intent's extras.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    /** Stand-in only: the action of the login Intent. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";
    /**
     * Stand-in only: result extras. A result with a non-empty user id is a success unless
     * EXTRA_RESPONSE_CODE names another LineApiResponseCode; without a user id it is a CANCEL
     * unless EXTRA_RESPONSE_CODE says otherwise.
     */
    public static final String EXTRA_RESPONSE_CODE = "line.responseCode";
    public static final String EXTRA_USER_ID = "line.userId";
    public static final String EXTRA_DISPLAY_NAME = "line.displayName";
    public static final String EXTRA_PICTURE_URL = "line.pictureUrl";
    public static final String EXTRA_ERROR_MESSAGE = "line.errorMessage";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        // Context, channel id and params are ignored; the SDK builds an Intent for its own login
        // screen for that channel.
        return new Intent(ACTION_LOGIN);
    }

    /**
     * Same Intent as getLoginIntent here; the SDK's variant skips the LINE app and logs in through
     * a browser.
     */
    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN);
    }

    /** data is null when the login screen returned nothing (e.g. it was cancelled). */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        boolean hasUser = userId != null && !userId.isEmpty();
        String codeName = data == null ? null : data.getStringExtra(EXTRA_RESPONSE_CODE);
        LineApiResponseCode code = codeName != null ? LineApiResponseCode.valueOf(codeName)
                : hasUser ? LineApiResponseCode.SUCCESS : LineApiResponseCode.CANCEL;
        if (code == LineApiResponseCode.SUCCESS && hasUser) {
            String picture = data.getStringExtra(EXTRA_PICTURE_URL);
            LineProfile profile = new LineProfile(userId, data.getStringExtra(EXTRA_DISPLAY_NAME),
                    picture == null ? null : Uri.parse(picture));
            return new LineLoginResult(code, profile, new LineApiError(null));
        }
        if (code == LineApiResponseCode.SUCCESS) {
            code = LineApiResponseCode.INTERNAL_ERROR;
        }
        String message = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
        return new LineLoginResult(code, null, new LineApiError(message != null ? message : code.name()));
    }
}
