/*
 * Robolectric tests that drive the profile screens against the backend reached through Host, then
 * check both what the screen shows and what the backend answers for the profile. Each test starts
 * as a new user with its own phone number and the known password "secret1". It then clicks profile
 * rows, types into fields, and hands started-for-result intents back by hand. The fields phone,
 * profile and pending are shared: openProfile sets profile, and row sets pending, which back later
 * reads, so row must come before back. Text and wheel lookups walk the view tree depth-first and
 * return the first match.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.mine.view.impl.ChangeNameActivity;
import com.welbebex.mocha.pro.mine.view.impl.ChangePhoneActivity;
import com.welbebex.mocha.pro.mine.view.impl.EditProfileActivity;
import com.welbebex.mocha.pro.mine.view.impl.ProfileActivity;
import com.welbebex.mocha.pro.mine.view.impl.ProfileNewActivity;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Profile jobs (issue 12, jobs 40-45): view, avatar, name/gender/birthday/email, phone, password, Google/LINE. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Counter added to the time value, so two calls within the same 10 ms tick still differ.
     */
    private static int seq;

    /** A fresh number: 90 + time-based digits, distinct per call. */
    static synchronized String newPhone() {
        // Synchronized keeps seq++ from racing between threads. Example: if millis/10 is
        // 123456789012 and seq is 3, the sum mod 100000000 is 56789015, giving "9056789015". A
        // small remainder such as 42 is zero-padded to "00000042", so the result is always ten
        // digits.
        return "90" + String.format("%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000L);
    }

    /** The backend's JSON answer to a call made as the stored user. */
    static JsonObject api(String path, String form) {
        // Does not check the answer's status; callers read whatever fields they need from the
        // parsed object.
        return new Gson().fromJson(Host.call(path, form), JsonObject.class);
    }

    /** The user's profile as the backend holds it. */
    static JsonObject serverProfile() {
        // Returns null if the answer has no "data" object, so a failed call surfaces later as a
        // NullPointerException in the caller's get.
        return api("personController/getProfile", "").getAsJsonObject("data");
    }

    /**
     * Resolves a string resource so that assertions compare against the app's own text rather than
     * literals.
     */
    static String s(int id) {
        return Host.app().getString(id);
    }

    /** Clicks the first shown view under root whose text is text. */
    static void tapText(View root, String text) {
        // A miss fails at once, with a dump of the screen to show what text was on offer.
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + Host.screen(root));
        }
        v.performClick();
        // Gives the click's follow-up work time to run before the caller asserts.
        Host.settle(500);
    }

    /**
     * Depth-first, pre-order search. A parent TextView is tested before its children, and children
     * are visited in index order. Returns null when nothing matches.
     */
    static View find(View v, String text) {
        // contentEquals compares against any CharSequence, including styled text, without
        // converting it to a String first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String phone;
    private ProfileNewActivity profile;
    /**
     * The last intent started for a result. back() replays it as the request when returning the
     * child's result.
     */
    private ShadowActivity.IntentForResult pending;

    @Before
    public void setUp() {
        // A fresh number per test keeps the backend's accounts apart between tests.
        phone = newPhone();
        Host.signIn(phone);
        // Sets the backend password to the hash of "secret1", which the password and phone tests
        // later type as the current password.
        Host.call("userController/uptPwdNoCheck", "npwd=" + AppUtils.md5("secret1"));
        UserInfo user = UserPrefs.getInstance(Host.app()).getUserInfo();
        // The cached user's password field is set to "1", which makes the profile show a masked
        // password and open the phone screen directly. withoutAPasswordThePhoneRowAsksForOne sets
        // it to "0" to take the other path.
        user.getData().setPassword("1");
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
    }

    private ProfileNewActivity openProfile() {
        // Stored in the field because shown, row and back all read profile.
        profile = Host.launch(ProfileNewActivity.class, new Intent(Host.app(), ProfileNewActivity.class));
        Host.settle(1000);
        return profile;
    }

    private String shown(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Taps a profile row and starts the screen it asks for with a result. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T row(int id, Class<T> type) {
        profile.findViewById(id).performClick();
        pending = shadowOf(profile).getNextStartedActivityForResult();
        // Fails unless the click started exactly the expected screen class.
        assertEquals(type.getName(), pending.intent.getComponent().getClassName());
        // Launches the child with the same intent the profile sent, so it sees any extras the
        // profile set.
        return Host.launch(type, pending.intent);
    }

    /** Hands the finished screen's result back to the profile, as Android does. */
    private void back(Activity child) {
        // Only a screen that finished after saving has a result worth returning.
        assertTrue(child.isFinishing());
        shadowOf(profile).receiveResult(pending.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle(1000);
    }

    /**
     * Sets the text directly, with no key events, so any text watchers run but no keyboard input
     * is simulated.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void save(Activity a) {
        a.findViewById(R.id.save).performClick();
        Host.settle(1000);
    }

    // ---- job 40

    @Test
    public void viewTheProfileFromTheDrawer() {
        // Marks agreement in prefs before MainActivity starts.
        UserPrefs.getInstance(Host.app()).setAgreed();
        Activity main = Host.launch(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        main.findViewById(R.id.userLayout).performClick();
        // Takes the activity that the drawer click started and runs it as the profile screen.
        profile = (ProfileNewActivity) Host.followNext();
        Host.settle(1000);
        assertEquals(phone, shown(R.id.username));
        // The backend keeps the bare number, but the screen shows it with "81" in front.
        assertEquals("81" + phone, shown(R.id.phone));
        assertEquals(s(R.string.dialog_gender_male), shown(R.id.gender));
        // Seven asterisks appear because setUp marked the cached user as having a password.
        assertEquals("*******", shown(R.id.pwd));
        assertEquals(s(R.string.text_not_set), shown(R.id.email));
        assertEquals(s(R.string.text_not_set), shown(R.id.birthday));
        assertEquals(s(R.string.profile_google), shown(R.id.googleText));
        // The cached profile's name defaults to the phone number.
        assertEquals(phone, UserPrefs.getInstance(Host.app()).getProfile().getData().getName());
    }

    // ---- job 41

    @Test
    public void anAvatarFromTheCameraIsUploadedAndShown() throws Exception {
        openProfile().findViewById(R.id.headLayout).performClick();
        Host.answerPermissions(profile, true);
        // Permissions are granted first, so the head dialog's "take photo" choice leads straight
        // to the camera intent.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.label_take_photo));
        pending = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pending.intent.getAction());
        // the camera app's photo, served where the app asked for it
        Uri out = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // Builds a 40x30 PNG in memory to stand as the captured picture.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        shadowOf(Host.app().getContentResolver()).registerInputStream(out, new ByteArrayInputStream(photo.toByteArray()));
        // The result carries no data because the picture is read from EXTRA_OUTPUT rather than
        // from the result intent.
        shadowOf(profile).receiveResult(pending.intent, Activity.RESULT_OK, new Intent());
        Host.settle(2000);
        // The backend returns an upload path for the new head image, and both cached records must
        // hold that same path.
        String head = serverProfile().get("head").getAsString();
        assertTrue(head, head.contains("files/upload/"));
        assertEquals(head, UserPrefs.getInstance(Host.app()).getUserInfo().getData().getHead());
        assertEquals(head, UserPrefs.getInstance(Host.app()).getProfile().getData().getHead());
    }

    @Test
    public void aRefusedAvatarUploadSaysWhy() {
        openProfile().findViewById(R.id.headLayout).performClick();
        Host.answerPermissions(profile, true);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.label_take_photo));
        pending = shadowOf(profile).getNextStartedActivityForResult();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        shadowOf(Host.app().getContentResolver()).registerInputStream((Uri) pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(photo.toByteArray()));
        Host.backend().expireSessions(); // the session ends while the photo is taken
        shadowOf(profile).receiveResult(pending.intent, Activity.RESULT_OK, new Intent());
        Host.settle(2000);
        assertEquals(s(R.string.text_login_expried), ShadowToast.getTextOfLatestToast());
    }

    /** The system's media store, as a gallery pick hands the app a content Uri of it. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered and the pick is returned.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Insert, delete and update do nothing here; a gallery pick only needs query.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAvatarFromTheGalleryIsUploaded() throws Exception {
        // A real 30x30 PNG on disk, because the app reaches the picked image through the file path
        // the provider reports.
        File picked = new File(Host.app().getExternalFilesDir(null), "picked.png");
        FileOutputStream os = new FileOutputStream(picked);
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        MediaStoreProvider.path = picked.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY sends the app's queries on media-store Uris to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // Clicks the head view itself rather than its row, which also opens the chooser.
        openProfile().findViewById(R.id.head).performClick();
        Host.answerPermissions(profile, true);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.label_open_album));
        pending = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pending.intent.getAction());
        shadowOf(profile).receiveResult(pending.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Host.settle(2000);
        assertTrue(serverProfile().get("head").getAsString().contains("files/upload/"));
    }

    // ---- job 42

    @Test
    public void editNameAndEmail() {
        openProfile();
        ChangeNameActivity name = row(R.id.nameLayout, ChangeNameActivity.class);
        type(name, R.id.nameEt, "Hanako");
        save(name);
        back(name);
        // After back(), the profile shows the new name without being reopened.
        assertEquals("Hanako", shown(R.id.username));

        EditProfileActivity email = row(R.id.emailLayout, EditProfileActivity.class);
        // The email is entered twice, once per field, as an entry and its confirmation.
        type(email, R.id.edit_orign, "hanako@example.com");
        type(email, R.id.edit_new, "hanako@example.com");
        save(email);
        back(email);
        assertEquals("hanako@example.com", shown(R.id.email));
        // The backend must hold both edits, not only the screen.
        JsonObject held = serverProfile();
        assertEquals("Hanako", held.get("name").getAsString());
        assertEquals("hanako@example.com", held.get("email").getAsString());
    }

    @Test
    public void pickGenderAndBirthday() {
        openProfile().findViewById(R.id.genderLayout).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.dialog_gender_female));
        Host.settle(1000);
        assertEquals(s(R.string.dialog_gender_female), shown(R.id.gender));
        // Choosing female is stored on the backend as sex 1.
        assertEquals(1, serverProfile().get("sex").getAsInt());

        profile.findViewById(R.id.birtdayLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Takes the first NumberPicker in the dialog, which the test treats as the year wheel.
        NumberPicker year = findWheel(picker.getWindow().getDecorView());
        year.setValue(1990);
        tapText(picker.getWindow().getDecorView(), s(R.string.dialog_confirm));
        Host.settle(1000);
        String birthday = serverProfile().get("birthday").getAsString();
        // Only the year is set, so only the "1990-" prefix is checked. The screen must show the
        // backend's string exactly.
        assertTrue(birthday, birthday.startsWith("1990-"));
        assertEquals(birthday, shown(R.id.birthday));
        // Saving the birthday must not reset the gender chosen just before.
        assertEquals(1, serverProfile().get("sex").getAsInt());
    }

    @Test
    public void aBirthdayIsNotSavedBeforeADateIsChosen() {
        // A birth value is preset on the backend so the test can later show it stayed unchanged.
        Host.call("personController/uptProfile", "birth=631152000000");
        ProfileActivity edit = Host.launch(ProfileActivity.class, new Intent(Host.app(), ProfileActivity.class));
        Host.settle(1000);
        edit.findViewById(R.id.editBirth).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        // Submits before any date has been picked in the dialog.
        birth.findViewById(R.id.submit).performClick();
        Host.settle(1000);
        assertEquals(s(R.string.label_choose_date), ShadowToast.getTextOfLatestToast());
        // The dialog stays open so a date can still be chosen.
        assertTrue(birth.isShowing());
        assertEquals(631152000000L, serverProfile().get("birth").getAsLong());
    }

    /**
     * Same depth-first walk as find, but matching the view type instead of its text.
     */
    private static NumberPicker findWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = findWheel(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyOrUnchangedNameIsNotSent() {
        openProfile();
        ChangeNameActivity name = row(R.id.nameLayout, ChangeNameActivity.class);
        // Saving with the field empty is refused.
        save(name);
        assertEquals(s(R.string.text_username_empty), ShadowToast.getTextOfLatestToast());
        // The current name is the phone number, so typing it counts as unchanged.
        type(name, R.id.nameEt, phone);
        save(name);
        assertEquals(s(R.string.user_name_unchange), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen, and the backend keeps its name.
        assertFalse(name.isFinishing());
        assertEquals(phone, serverProfile().get("name").getAsString());
    }

    @Test
    public void aNameIsSavedWithoutTheProfileAtHand() {
        // Started directly rather than through a profile row. The save must still reach the
        // backend and finish the screen.
        ChangeNameActivity name = Host.launch(ChangeNameActivity.class, new Intent(Host.app(), ChangeNameActivity.class));
        type(name, R.id.nameEt, "Hanako");
        save(name);
        assertTrue(name.isFinishing());
        assertEquals("Hanako", serverProfile().get("name").getAsString());
    }

    @Test
    public void anEmailMustBeValidAndConfirmed() {
        openProfile();
        EditProfileActivity email = row(R.id.emailLayout, EditProfileActivity.class);
        // Has no "@", so the format check refuses it.
        type(email, R.id.edit_orign, "hanako.example.com");
        type(email, R.id.edit_new, "hanako.example.com");
        save(email);
        assertEquals(s(R.string.text_email_format), ShadowToast.getTextOfLatestToast());
        // Valid but different entries are refused by the confirmation check that follows the
        // format check.
        type(email, R.id.edit_orign, "hanako@example.com");
        type(email, R.id.edit_new, "hanako@example.org");
        save(email);
        assertEquals(s(R.string.text_email_diff), ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
        // The backend may omit the email or send JSON null; both count as never set.
        assertTrue(serverProfile().get("email") == null || serverProfile().get("email").isJsonNull());
    }

    // ---- job 43

    @Test
    public void changeThePhoneWithAnSmsCode() {
        openProfile();
        ChangePhoneActivity change = row(R.id.phoneLayout, ChangePhoneActivity.class);
        // The screen opens prefilled with the current number.
        assertEquals(phone, ((EditText) change.findViewById(R.id.phone_edit)).getText().toString());
        String newPhone = newPhone();
        type(change, R.id.phone_edit, newPhone);
        change.findViewById(R.id.code_btn).performClick();
        Host.settle(1000);
        // Reads the code the backend issued for the new number, which is keyed with the "81"
        // prefix.
        type(change, R.id.edit_code, Host.backend().smsCode("81" + newPhone));
        // A wrong password is refused even with a valid code, and the backend's phone stays the
        // old one.
        type(change, R.id.edit_new, "wrong12");
        save(change);
        assertEquals(s(R.string.text_incorrect_password), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, serverProfile().get("phone").getAsString());
        // The same code is reused on the retry after the refused attempt.
        type(change, R.id.edit_new, "secret1");
        save(change);
        back(change);
        assertEquals("81" + newPhone, shown(R.id.phone));
        assertEquals(newPhone, serverProfile().get("phone").getAsString());
        // A status of 0 from login with the new number and the old password shows that the change
        // reached the account.
        assertEquals(0, new Gson().fromJson(Host.call("userController/login", "phone=" + newPhone + "&pCode=81&password="
                + AppUtils.md5("secret1")), JsonObject.class).get("status").getAsInt());
    }

    @Test
    public void aPhoneOfAnotherUserOrAWrongCodeIsRefused() {
        String other = newPhone();
        // Registers the other number under a second account first.
        Host.signIn(other);
        // Also replaces phone with a new number for this test's user.
        setUp(); // this test's user signs in again, after the one who holds the other number
        openProfile();
        ChangePhoneActivity change = row(R.id.phoneLayout, ChangePhoneActivity.class);
        type(change, R.id.phone_edit, other);
        change.findViewById(R.id.code_btn).performClick();
        Host.settle(1000);
        // A registered number is refused before any code is sent.
        assertEquals(s(R.string.text_phone_registered), ShadowToast.getTextOfLatestToast());
        assertNull(Host.backend().smsCode("81" + other));

        String free = newPhone();
        type(change, R.id.phone_edit, free);
        change.findViewById(R.id.code_btn).performClick();
        Host.settle(1000);
        // Appending "1" makes the entered code wrong.
        type(change, R.id.edit_code, Host.backend().smsCode("81" + free) + "1");
        type(change, R.id.edit_new, "secret1");
        save(change);
        assertFalse(change.isFinishing());
        assertEquals(s(R.string.text_code_error), ShadowToast.getTextOfLatestToast());
        // The failed save keeps the screen open and leaves the phone on the backend as it was.
        assertEquals(phone, serverProfile().get("phone").getAsString());
    }

    @Test
    public void withoutAPasswordThePhoneRowAsksForOne() {
        UserInfo user = UserPrefs.getInstance(Host.app()).getUserInfo();
        // The cached flag "0" makes the user look as if no password were set.
        user.getData().setPassword("0");
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
        openProfile().findViewById(R.id.phoneLayout).performClick();
        // No screen is started for a result; a dialog asks for a password instead.
        assertNull(shadowOf(profile).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- job 44

    @Test
    public void changeThePassword() {
        openProfile();
        EditProfileActivity pwd = row(R.id.pwdLayout, EditProfileActivity.class);
        type(pwd, R.id.edit_orign, "secret1");
        type(pwd, R.id.edit_new, "secret22");
        save(pwd);
        back(pwd);
        assertEquals(0, new Gson().fromJson(Host.call("userController/login", "phone=" + phone + "&pCode=81&password="
                + AppUtils.md5("secret22")), JsonObject.class).get("status").getAsInt());
    }

    @Test
    public void aWrongCurrentPasswordOrABadNewOneIsRefused() {
        openProfile();
        EditProfileActivity pwd = row(R.id.pwdLayout, EditProfileActivity.class);
        type(pwd, R.id.edit_orign, "secret1");
        type(pwd, R.id.edit_new, "12345");
        save(pwd);
        // "12345" is refused with the password rule tip.
        assertEquals(s(R.string.pwd_tip_info), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.edit_new, "secret1");
        // A new password equal to the current one is refused as unchanged.
        save(pwd);
        assertEquals(s(R.string.modify_pwd_unchange), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.edit_orign, "wrong12");
        type(pwd, R.id.edit_new, "secret22");
        save(pwd);
        // A wrong current password is refused last, once the new one passes the checks above.
        assertEquals(s(R.string.text_incorrect_password), ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void setAFirstPassword() {
        // Signing in through autoLogin with a Google open id gives a user with no password. That
        // user is saved as the current one, so the row reads "not set".
        UserInfo google = new Gson().fromJson(Host.call("userController/autoLogin", "open_id=g-" + phone + "&type=google"), UserInfo.class);
        UserPrefs.getInstance(Host.app()).saveUserInfo(google);
        openProfile();
        assertEquals(s(R.string.text_not_set), shown(R.id.pwd));
        EditProfileActivity pwd = row(R.id.pwdLayout, EditProfileActivity.class);
        // With no password yet, the two fields act as an entry and its confirmation, so entries
        // that differ keep the screen open.
        type(pwd, R.id.edit_orign, "first1");
        type(pwd, R.id.edit_new, "first2");
        save(pwd);
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.edit_new, "first1");
        save(pwd);
        back(pwd);
        assertEquals("*******", shown(R.id.pwd));
        // Once a first password is set, the cached flag becomes "1".
        assertEquals("1", UserPrefs.getInstance(Host.app()).getUserInfo().getData().getPassword());
    }

    // ---- job 45

    @Test
    public void linkGoogleAndLine() {
        openProfile().findViewById(R.id.googleLayout).performClick();
        pending = shadowOf(profile).getNextStartedActivityForResult();
        // The click must start the Google sign-in action, and the id returned in the result links
        // that account.
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, pending.intent.getAction());
        shadowOf(profile).receiveResult(pending.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "google-" + phone));
        Host.settle(1000);
        assertEquals(s(R.string.profile_google_linked), shown(R.id.googleText));
        // A linked account's row stops taking clicks.
        assertFalse(profile.findViewById(R.id.googleLayout).isClickable());

        profile.findViewById(R.id.lineLayout).performClick();
        pending = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(LineLoginApi.ACTION_LOGIN, pending.intent.getAction());
        shadowOf(profile).receiveResult(pending.intent, Activity.RESULT_OK,
                new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "line-" + phone));
        Host.settle(1000);
        assertEquals(s(R.string.profile_line_linked), shown(R.id.lineText));
        assertFalse(profile.findViewById(R.id.lineLayout).isClickable());
        // a later sign-in with either account reaches this user
        JsonObject viaLine = api("userController/autoLogin", "open_id=line-" + phone + "&type=line").getAsJsonObject("data");
        assertEquals(phone, viaLine.get("phone").getAsString());
    }

    @Test
    public void anAccountLinkedToAnotherUserIsRefused() {
        // Kept because the autoLogin call below ties the id to another account, and the stored
        // user is then restored so the profile opens as this test's user.
        UserInfo me = UserPrefs.getInstance(Host.app()).getUserInfo();
        Host.call("userController/autoLogin", "open_id=taken-" + phone + "&type=line");
        UserPrefs.getInstance(Host.app()).saveUserInfo(me);
        openProfile().findViewById(R.id.lineLayout).performClick();
        pending = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(pending.intent, Activity.RESULT_OK,
                new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "taken-" + phone));
        Host.settle(1000);
        // a later edit does not mark the refused account as linked
        profile.findViewById(R.id.genderLayout).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.dialog_gender_female));
        Host.settle(1000);
        assertTrue(profile.findViewById(R.id.lineLayout).isClickable());
        assertEquals(s(R.string.profile_line), shown(R.id.lineText));
    }

    @Test
    public void aCancelledGoogleSignInLinksNothing() {
        openProfile().findViewById(R.id.googleLayout).performClick();
        pending = shadowOf(profile).getNextStartedActivityForResult();
        // A cancelled sign-in returns no data intent at all.
        shadowOf(profile).receiveResult(pending.intent, Activity.RESULT_CANCELED, null);
        Host.settle(0);
        profile.findViewById(R.id.genderLayout).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.dialog_gender_female));
        Host.settle(1000);
        assertEquals(s(R.string.profile_google), shown(R.id.googleText));

        // the older profile screen likewise
        ProfileActivity old = Host.launch(ProfileActivity.class, new Intent(Host.app(), ProfileActivity.class));
        Host.settle(1000);
        old.findViewById(R.id.llWithGoogle).performClick();
        pending = shadowOf(old).getNextStartedActivityForResult();
        shadowOf(old).receiveResult(pending.intent, Activity.RESULT_CANCELED, null);
        Host.settle(0);
        old.findViewById(R.id.editGender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.rbMale).performClick();
        gender.findViewById(R.id.save).performClick();
        Host.settle(1000);
        assertEquals(s(R.string.profile_google), ((TextView) old.findViewById(R.id.googleText)).getText().toString());
        // The cached user holds no Google id after the cancelled sign-in.
        assertNull(UserPrefs.getInstance(Host.app()).getUserInfo().getData().getGoogle());
    }
}
