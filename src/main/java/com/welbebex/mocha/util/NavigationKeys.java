/*
 * Shared string keys naming app pages and sign-in providers. They are public static fields that
 * are not final, so any class can read them and also reassign them.
 */
package com.welbebex.mocha.util;

public class NavigationKeys {

	public static String loginPwdPage = "LoginPwd";
	public static String registPage = "Regist";
	public static String startedPage = "Started";
	public static String walletPage = "Wallet";
	public static String addPaymentPage = "AddPayment";
	public static String creditBindPage = "CreditBind";
	public static String scanQrPage = "ScanQR";
	public static String nearbyShopsPage = "NearbyShops";
	public static String searchShopsPage = "SearchShops";
	public static String deviceReportPage = "DeviceReport";
	public static String pointDetailPage = "PointDetail";
	public static String bindPhonePage = "BindPhone";
	public static String sharePage = "Share";

	/**
	 * These two hold the same values as googleLoginProvider and facebookLoginProvider below, so a
	 * provider string matches either pair equally.
	 */
	public static String googleSignInProvider = "google";
	public static String facebookSignInProvider = "facebook";

	public static String loginPage = "Login";
	public static String googleLoginProvider = "google";
	public static String facebookLoginProvider = "facebook";
}
