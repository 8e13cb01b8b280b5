// Stand-in for the Umeng share SDK (not served by any registry here): only the members the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    FACEBOOK("facebook", "com.facebook.katana");

    private final String name;
    private final String appPackage;

    SHARE_MEDIA(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    /** Stand-in only: the package of the app that shares to this platform. */
    public String getAppPackage() {
        return appPackage;
    }
}
