/*
 * Application entry point that, once per process, sets up the toast and density helpers, maps,
 * preferences, Firebase and the Repro SDK, and holds app-wide static state.
 */
package com.welbebex.mocha.pro;

import android.location.Location;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.FirebaseApp;
import com.welbebex.mocha.pro.language.StringLookup;
import com.welbebex.mocha.util.DensityUtils;
import com.welbebex.mocha.util.PrefsStore;
import com.welbebex.mocha.util.ToastUtils;

import io.repro.android.Repro;

/**
 * description: 申明全局属性
 **/

public class App extends MultiDexApplication {
    public static Location lastLocation;
    public static LatLng lastLatLng;
    public static boolean isLocationEnabled;
    /**
     * Shared string lookup read by BaseActivity, BaseFragment and presenters; it stays null until
     * the first BaseActivity.onCreate loads it.
     */
    public static StringLookup language;

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.setContext(this);
        DensityUtils.init(this);
        MapsInitializer.initialize(this);
        PrefsStore.init(this, "singapore");

        FirebaseApp.initializeApp(this);



        Repro.setup(this, "YOUR_REPRO_SDK_TOKEN");
    }
}
