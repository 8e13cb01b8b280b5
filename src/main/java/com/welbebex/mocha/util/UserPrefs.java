/*
 * Typed accessors for app settings and cached server data, all stored through PrefsStore, so
 * PrefsStore.init must have run first. Objects are saved as Gson JSON strings under fixed keys and
 * read back by deserializing them. Flags and plain strings are stored directly. getInstance
 * returns one shared instance, and every value lives in PrefsStore rather than in that instance.
 */
package com.welbebex.mocha.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.BankInfo;
import com.welbebex.mocha.pro.entity.BannerResponse;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;

public class UserPrefs {
	private static Context appContext;

	/**
	 * Records the given context in a static field on each call and returns the one instance; the
	 * JVM initializes the holder class on first access, which makes creation thread-safe.
	 */
	public static UserPrefs getInstance(Context context){
		appContext=context;
		return  SingletonHolder.INSTANCE;
	}

	static class SingletonHolder{
		static UserPrefs INSTANCE = new UserPrefs();
	}

	public UserInfo getUserInfo(){
		// Gson returns null for the empty default, so this is null when nothing is saved or after
		// clearUserInfo. Malformed JSON throws JsonSyntaxException to the caller, because nothing
		// here catches it.
		return new Gson().fromJson(PrefsStore.getString("userInfo", ""), UserInfo.class);
	}

	public void saveUserInfo(UserInfo userInfo){
		// A null argument is ignored rather than clearing the stored value; clearing is done by
		// clearUserInfo.
		if(userInfo==null)
			return;
		PrefsStore.putString("userInfo",new Gson().toJson(userInfo,UserInfo.class));
	}

	public void clearUserInfo(){
		PrefsStore.putString("userInfo","");
	}
	
	/**
	 * Returns true until markNotFirstIn is called, including on a fresh install.
	 */
	public boolean isFirstIn(){
		return PrefsStore.getBoolean("isFirstIn",true);
	}
	
	public void markNotFirstIn(){
		PrefsStore.putBoolean("isFirstIn",false);
	}
	
	public void saveSystemConfig(SystemConfig systemConfig){
		if(systemConfig==null)
			return;
		PrefsStore.putString("systemConfigInfo",new Gson().toJson(systemConfig,SystemConfig.class));
	}

	public SystemConfig getSystemConfig(){
		return new Gson().fromJson(PrefsStore.getString("systemConfigInfo", ""), SystemConfig.class);
	}
	
	public void saveLanguage(String language){
		PrefsStore.putString("language",language);
	}
	
	public String getLanguage(){
		return PrefsStore.getString("language","");
	}
	
	public CountryInfo getCountryInfo(){
		return new Gson().fromJson(PrefsStore.getString("countryInfo", ""), CountryInfo.class);
	}
	
	public void saveCountryInfo(CountryInfo country){
		if(country==null)
			return;
		PrefsStore.putString("countryInfo",new Gson().toJson(country,CountryInfo.class));
	}
	
	public void saveAppInfoUrl(String url) { 
		if(TextUtils.isEmpty(url)){
			return;
		}
		PrefsStore.putString("appInfoUrl", url);
	}
	
	public String getAppInfoUrl(){
		return PrefsStore.getString("appInfoUrl", "");
	}


	public void setNotify(boolean notify){
		PrefsStore.putBoolean("notify",notify);
	}
	
	public boolean isNotify(){
		// Notifications count as on when the setting has never been saved.
		return PrefsStore.getBoolean("notify",true);
	}
	
	public void saveLanName(String lanName){
		PrefsStore.putString("lanName",lanName);
	}
	
	public String getLanName(){
		// The fallback is the localized "text_default" string, looked up on each call.
		return PrefsStore.getString("lanName",App.language.getString("text_default"));
	}

	public void saveUsername(String username){
		PrefsStore.putString("username",username);
	}
	
	public String getUsername(){
		return PrefsStore.getString("username","");
	}

	/**
	 * 废弃的
	 */
	@Deprecated
	public BankInfo getBankInfo(){
		return new Gson().fromJson(PrefsStore.getString("bankInfo", ""), BankInfo.class);
	}

	public void savePaymentMethod(PaymentMethodBean paymentMethodBean){
		if(paymentMethodBean==null)
			return;
		PrefsStore.putString("PaymentMethod",new Gson().toJson(paymentMethodBean,PaymentMethodBean.class));
	}

	public void saveProfile(ProfileInfo profileInfo){
		if(profileInfo==null){
			return;
		}
		PrefsStore.putString("profile",new Gson().toJson(profileInfo,ProfileInfo.class));
	}
	
	public ProfileInfo getProfile(){
		return new Gson().fromJson(PrefsStore.getString("profile", ""), ProfileInfo.class);
	}
	
	public void clearProfile(){
		PrefsStore.putString("profile","");
	}
	
	public void savePhoneCode(String phoneCode){
		PrefsStore.putString("PCode", phoneCode);
	}
	
	public String getPhoneCode(){
		// Returns "81" when no code has been saved.
		return PrefsStore.getString("PCode", "81");
	}
	
	public void savePhone(String phone){
		PrefsStore.putString("Phone", phone);
	}
	
	public String getPhone(){
		return PrefsStore.getString("Phone", "");
	}

	/**
	 * 最近一次的疫情信息
	 * @param epidemicResponse
	 */
	public void saveLastEpidemicData(EpidemicResponse epidemicResponse) {
		// The Last and Pre slots are separate keys; saving here does not move the old value into
		// the Pre slot, and a null argument leaves the stored value as it was.
		if (epidemicResponse != null) {
			PrefsStore.putString("EpidemicLastData", new Gson().toJson(epidemicResponse, EpidemicResponse.class));
		}
	}

	public EpidemicResponse getLastEpidemicData() {
		String json = PrefsStore.getString("EpidemicLastData", "");
		// An empty string returns null before Gson runs; unlike getUserInfo, parse failures are
		// caught and also yield null.
		if (!TextUtils.isEmpty(json)) {
			EpidemicResponse lastData;
			try {
				lastData = new Gson().fromJson(json, EpidemicResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return lastData;
		}
		return null;
	}


	/**
	 * 上一次的疫情信息
	 * @param epidemicResponse
	 */
	public void savePreEpidemicData(EpidemicResponse epidemicResponse) {
		if (epidemicResponse != null) {
			PrefsStore.putString("EpidemicPreData", new Gson().toJson(epidemicResponse, EpidemicResponse.class));
		}
	}

	public EpidemicResponse getPreEpidemicData() {
		String json = PrefsStore.getString("EpidemicPreData", "");
		if (!TextUtils.isEmpty(json)) {
			EpidemicResponse lastData;
			try {
				lastData = new Gson().fromJson(json, EpidemicResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return lastData;
		}
		return null;
	}

	public void saveBannerResponse(BannerResponse response) {
		if (response != null) {
			PrefsStore.putString("BannerResponse", new Gson().toJson(response, BannerResponse.class));
		}
	}

	public BannerResponse getBannerResponse() {
		// Here the empty default goes straight to Gson, which returns null for it, so both missing
		// data and parse failures return null.
		BannerResponse lastData = null;
		try {
			String json = PrefsStore.getString("BannerResponse", "");
			lastData = new Gson().fromJson(json, BannerResponse.class);
		} catch (Exception e) {
			AppLogger.logDebugTagged("DebugTag", "疫情数据解析报错 " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return lastData;
	}


	/**
	 * The "" + key concatenation turns a null key into the literal key "null"; the method returns
	 * "" when nothing is stored.
	 */
	public String getStringByKey(String key) {
		return PrefsStore.getString("" + key, "");
	}

	/**
	 * Stores the key as its own value, so getStringByKey(key) returns key once this has run and ""
	 * before, which works as a per-key flag.
	 */
	public void saveStringByKey(String key) {
		PrefsStore.putString(key, key);
	}

	public boolean isAgreed() {
		// Returns false until setAgreed stores true; nothing in this class resets it.
		return PrefsStore.getBoolean("isAgreement", false);
	}

	public void setAgreed() {
		PrefsStore.putBoolean("isAgreement", true);
	}

}
