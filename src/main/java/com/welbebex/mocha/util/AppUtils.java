/*
 * Static helpers used across the app: string hashing and checks, duration and age formatting, Gson
 * and OkHttp conversion of form fields, styling of brace-marked text segments, package and browser
 * intents, and Firebase event logging. The methods keep no shared state, and each reads only its
 * arguments and the given Context. buildSpannedText relies on countBracePairs to know how many {…}
 * segments to style. openUrl falls back to logEvent when no app opens the link.
 */
package com.welbebex.mocha.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stripe.android.model.Card;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AppUtils {
    /**
     * MD5加密
     *
     * @param string
     * @return
     */
    public static String md5(String string) {
        // Null or empty input gives an empty string, not the hash of zero bytes.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // Hashes the string's bytes in the platform default charset. The result is lowercase
            // hex with two digits per byte: b & 0xff maps the signed byte to 0..255 so negative
            // bytes do not print as long ffffff-prefixed hex, and values below 16 are padded, so
            // 0x0a becomes "0a".
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the runtime has no MD5 digest.
        return "";
    }

    /**
     * 将秒数转换为时分秒，
     *
     * @param secondsParam
     * @return
     */
    public static String formatMinutesSeconds(long secondsParam) {
        long minutes = secondsParam / 60; // 变成了分s
        long seconds = secondsParam % 60; // 剩余的秒数
        String result = "";
        // Hours appear only from 3600 seconds up. For 3725, minutes is 62, so hour 1, minutes 2
        // and the result "01:02:05". For 125 the result is "02:05". Hours above 99 print with more
        // than two digits.
        if (minutes >= 60) {
            long hour = minutes / 60;
            minutes %= 60;
            result = twoDigits((int) hour) + ":" + twoDigits((int) minutes) + ":"
                    + twoDigits((int) seconds);
        } else {
            result = twoDigits((int) minutes) + ":" + twoDigits((int) seconds);
        }
        return result;
    }

    /**
     * 将分钟数转为 小时，分钟，舍弃秒级
     *
     * @param minutesParam
     * @return
     */
    public static String formatHoursMinutes(long minutesParam) {
        String result = "";
        // Input is already in minutes. 125 gives "02 hour 05 min " and 120 gives "02 hour ", both
        // with a trailing space. 45 gives "45 min" and 0 gives "less 1 min".
        if (minutesParam >= 60) {
            long hour = minutesParam / 60;
            minutesParam %= 60;
            if(minutesParam>0){
                result = twoDigits((int) hour) + " hour " + twoDigits((int) minutesParam) + " min ";
            }else{
                result = twoDigits((int) hour) + " hour ";
            }
        } else if (minutesParam == 0) {
            result = "less 1 min";
        } else {
            result = twoDigits((int) minutesParam) + " min";
        }
        return result;
    }

    /**
     * 将秒数转为 时，分，舍弃秒
     * 不足一分钟返回 less 1 min
     *
     * @param secondsParam
     * @return
     */
    public static String formatHoursMinutesShort(long secondsParam) {
        String result = "";
        // Example: 3725 gives "01 hour 02 min ". 125 gives "02 min".
        if (secondsParam < 60) {
            result = "less 1 min";
        } else {
            // Leftover seconds are dropped, so 119 seconds still shows "01 min".
            long minutes = secondsParam / 60;
            secondsParam %= 60;
            if(minutes>=60){
                long hour = minutes / 60;
                minutes %= 60;
                result = twoDigits((int) hour) + " hour " + twoDigits((int) minutes) + " min ";
            }else{
                result = twoDigits((int) minutes) + " min";
            }
        }
        return result;
    }


    /**
     * 将整数当作2位小时来显示，如果一位数就前缀一位0补全
     * 例如输入3，返回 "03";
     *
     * @param num
     * @return
     */
    public static String twoDigits(int num) {
        // %02d only sets a minimum width, so 123 stays "123".
        return String.format("%02d", num);
    }

    /**
     * 输入的字符串是否是纯数字
     */
    public static boolean isDigitsOnly(String str) throws PatternSyntaxException {
        // The * quantifier also matches an empty string, so "" returns true; isValidPhone checks
        // emptiness separately for that reason.
        String numberRegex = "^[0-9]*$";

        Pattern numberPat = Pattern.compile(numberRegex);

        Matcher matcher = numberPat.matcher(str);

        return matcher.matches();
    }

    /**
     * 使用 Gson 将任意类型转为 Map<String, String> 类型
     *
     * @return
     */
    public static Map<String, String> toMap(Object obj, Type type) {
        // Round-trips through JSON. obj is written with its declared type, then read back as a
        // flat string map, so the keys are the serialized field names, and with Gson's default
        // settings null fields are left out.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(obj, type);
        return gson.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static Map<String, RequestBody> toRequestBodyMap(Map<String, String> map){
        Map<String, RequestBody> params = new HashMap<>();
        for (String s : map.keySet()) {
            // A null value becomes an empty part, so every key of the input map still produces a
            // form field.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), map.get(s)==null?"":String.valueOf(map.get(s)));
            params.put(s, body);
        }
        return params;
    }

    public static void setUnderline(TextView textView){
        // setFlags replaces the whole flag set with underline alone, which is why anti-aliasing is
        // switched back on afterwards.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    public static boolean isValidEmail(String email) {
        //validate email
        String rule = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        if (Pattern.matches(rule, email)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no extra package details. A null or empty versionName and any lookup
            // failure both return "".
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e){
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static void installApk(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 计算周岁
     *
     * @param birthDay
     * @return
     */
    public static int getAge(Date birthDay) {
        int age = 0;
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // A null birthday returns 0, and a birthday later than now throws.
        if (birthDay != null) {
            now.setTime(new Date());
            born.setTime(birthDay);
            if (born.after(now)) {
                throw new IllegalArgumentException("年龄不能超过当前日期");
            }
            // Starts from the year difference and subtracts one if this year's birthday has not
            // come yet. Born 15 August 1990, on 10 March 2024 the difference is 34, and 210 < 715
            // gives 33.
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // Month and day as one number (for example 2 March gives 202), so a leap day before
            // the date does not shift it.
            int nowDayOfYear = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int bornDayOfYear = born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH);
            if (nowDayOfYear < bornDayOfYear) {
                age -= 1;
            }
        }
        return age;
    }

    public static void setSpannedText(Context context, TextView textView, String text,
                                      int[] sizes, int textColorRes, int textAppearence) {
        // The spannable is built even when textView is null; only setText is skipped.
        SpannableString ss = AppUtils.buildSpannedText(context, text, sizes,
                textColorRes, textAppearence);
        if (textView != null) {
            textView.setText(ss);
        }
    }

    /**
     * 根据特定大小构建指定的Span文字
     *
     * @param text
     * @param sizes
     * @param textColorRes  颜色ID
     * @param textAppearence 字体样式
     * @return
     */
    public static SpannableString buildSpannedText(Context context, String text, int[] sizes,
                                                   int textColorRes, int textAppearence) {
        int count = AppUtils.countBracePairs(text, "{", "}");
        // Without any brace pair the text is returned unchanged, including any lone brace.
        if(count >0){
            ColorStateList colors = ColorStateList.valueOf(context.getResources().getColor(textColorRes));

            // Spans go on the text with every brace removed, so each segment's offsets must be
            // shifted left by the braces before it.
            String realText=text.replace("{","").replace("}","");
            SpannableString style = new SpannableString(realText);

            String mText=text;
            int index = 0, tempStart=0;
            while(index<count){
                try {
                    // Each segment gets its own size only when sizes has exactly one entry per
                    // pair; otherwise every segment uses sizes[0]. TextAppearanceSpan takes the
                    // size in pixels.
                    int size = count == sizes.length ? sizes[index] : sizes[0];

                    int start = mText.indexOf("{");
                    int end = mText.indexOf("}");
                    int diff=mText.substring(start + 1, end).length();
                    if(end<mText.length()-1) mText=mText.substring(end + 1);

                    // mText is what is left after the last handled '}', so the characters before
                    // its '{' are plain text. Adding tempStart, where the previous segment ended
                    // in the stripped text, converts that index into realText. For "a{bc}d{e}",
                    // realText is "abcde". The first pass spans 1..3 ("bc") and leaves "d{e}". The
                    // second pass spans 1 + 3 = 4..5 ("e").
                    start+=tempStart;
                    end=start+diff;
                    tempStart=end;
                    // textAppearence goes in as the span's typeface style, with no font family and
                    // no separate link color.
                    style.setSpan(new TextAppearanceSpan(null, textAppearence, size, colors,
                            null), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index++;
                }catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            return style;
        }

        return new SpannableString(text);
    }



    /**
     * 判断字符串中，子串对数目
     *
     * @param text  被检查的字符串
     * @param front 子串
     * @param behind 子串
     * @return 子串对数量
     */
    public static int countBracePairs(String text, String front, String behind) {
        // Counts one pair for each front that comes before the next behind, moving left to right
        // by recursion. A behind found before any front is skipped by restarting at the front, and
        // a front with no behind after it is not counted. "}a{b}{c" gives 1: the leading '}' is
        // dropped, "{b}" counts, and "{c" has no closing brace.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(front) || TextUtils.isEmpty(behind)) {
            return 0;
        }
        int frontFromIndex = text.indexOf(front);
        int behindFromIndex = text.indexOf(behind);
        if (frontFromIndex != -1 && behindFromIndex != -1) {
            if (frontFromIndex > behindFromIndex) {
                return countBracePairs(text.substring(text.indexOf(front)), front, behind);
            } else {
                // Resumes one character after the start of the first behind; callers pass the
                // single-character "{" and "}".
                return 1 + countBracePairs(text.substring(text.indexOf(behind) + 1), front, behind);
            }
        } else {
            return 0;
        }
    }

    /**
     * 获取货币符号
     *
     */
    public static String currencySymbol( ) {
        // A fixed symbol with a trailing space whatever the device locale, so an amount can be
        // appended directly.
        String symbol="￥ ";
       return symbol;
    }



    /**
     * 获取卡品牌图标
     * @param cardNo
     * @return
     */
    public static int getBrandIcon(String cardNo){
        return Card.getBrandIcon(cardNo);
    }


    /**
     * Determine if the specified package is installed
     * @param packageName
     * @return true if already installed
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package.
            // GET_UNINSTALLED_PACKAGES also lets it find apps that were removed but whose data was
            // kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param url             Start browser
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            // When no app can handle the URI, startActivity throws. The failure is then logged as
            // a web_url analytics event carrying the URL instead of crashing.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            logEvent(context,"打开失败url=" + url,"web_url");
        }
    }

    /**
     *firebase
     */
    public static void logEvent( Context context, String contents, String eventName){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle=new Bundle();
        // The text goes under the single parameter key "content"; the event name is passed
        // straight to Firebase.
        bundle.putString("content",contents);
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }

    /**
     * A phone number is valid when it is non-empty and holds digits only (the country code is
     * chosen separately).
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && isDigitsOnly(phone);
    }

}
