/*
 * Opens directions in the Google Maps app when it is installed, and otherwise shows a localized
 * toast. isAppInstalled collects every installed package name and checks whether the given one is
 * among them.
 */
package com.welbebex.mocha.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welbebex.mocha.pro.App;

import java.util.ArrayList;
import java.util.List;

public class MapNavigator {


    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        List<String> packageList = new ArrayList<String>();
        if (list != null) {
           for (int i = 0; i < list.size(); i++) {
                 packageList.add(list.get(i).packageName);
            }
        }
        if (packageList.contains(packageName)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Takes latitude before longitude, the reverse of DistanceCalculator.calculateDistance; the
     * destination goes into the daddr parameter as "lat,lng".
     */
    public static void openMapNavigation(Context context, double lat, double lng) {
        //判断是否安装了手机app
        if (isAppInstalled(context, "com.google.android.apps.maps")) {

            // google地图导航
            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?&daddr="
                    + lat + "," + lng + "&avoid=w");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Setting the package makes the intent open only the Google Maps app, not a browser or
            // another map app.
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);
        } else {
            ToastUtils.showToast(App.language.getString("text_map_installed"));
        }
    }

}
