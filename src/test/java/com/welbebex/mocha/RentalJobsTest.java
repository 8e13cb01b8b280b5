package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.capture.camera.CameraManager;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.function.view.impl.QuestionnaireActivity;
import com.welbebex.mocha.pro.home.view.impl.RichScanActivity;
import com.welbebex.mocha.pro.home.view.impl.ScanPowerbankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

/** Issue 8: borrowing, the questionnaire, paying, failure and loss reports, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class RentalJobsTest {
    private UserInfo user;

    @Before
    public void signIn() {
        user = Host.signIn("90" + (10000000 + new Random().nextInt(89999999)));
    }

    /** The scan screen as home's scan button opens it, with a code read by the camera. */
    private static Activity scan(String text) {
        RichScanActivity scan = Host.launch(RichScanActivity.class, new Intent(Host.app(), RichScanActivity.class));
        Host.answerPermissions(scan, true);
        ReflectionHelpers.<CameraManager>getField(scan, "cameraManager").decode(text);
        Host.settle(500);
        return scan;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return String.valueOf(Host.screen(dialog.getWindow().getDecorView()));
    }

    @Test
    public void borrowByScannedCode() {
        Activity scan = scan("https://rental.example/app/device.html?sno=WB100001");
        assertTrue(scan.isFinishing());
        Activity waiting = Host.followNext();
        assertTrue(waiting instanceof ScanPowerbankActivity);
        Host.settle(500);
        assertTrue(dialogText(), dialogText().contains("First rental bonus: 50 points"));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Host.settle(500);
        Activity questions = Host.followNext();
        assertTrue(questions instanceof QuestionnaireActivity);
    }
}
