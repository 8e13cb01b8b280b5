/*
 * Styles the parts of a string wrapped in { }. setColoredText gives them the R.color.color_cc0000
 * color and bold, and setClickableText turns them into links that open the policy or agreement
 * page in H5Activity. Both remove every brace from the shown text and map each segment's position
 * into that stripped text, with AppUtils.countBracePairs deciding how many segments to process.
 * setClickableText stores the segment list in the static linkTexts, which its click listener reads
 * at tap time, so each call replaces the segments seen by listeners from earlier calls.
 */
package com.welbebex.mocha.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.widget.ClickableLinkSpan;

import java.util.ArrayList;
import java.util.List;

public class TextSpanHelper {
    /**
     * 将 text 中用 { } 包围的文字标色并加粗
     * @param textView
     * @param text
     */
    public static void setColoredText(Activity activity,TextView textView, final String text){
        int defalutColor=activity.getResources().getColor(R.color.color_cc0000);
        // Leaves the shared linkTexts alone, so link clicks from an earlier setClickableText call
        // keep their own segments.
        applyColoredSpans(activity, textView,text, defalutColor);
        textView.setMovementMethod(LinkMovementMethod.getInstance());  // 很重要的一步
    }

    /**
     * Returns the segment texts without braces, in order. When text has no brace pair, setText is
     * never called and the view keeps its previous text; a null view returns an empty list.
     */
    private static List<String> applyColoredSpans(Context context, TextView textView,
                                                  final String text, int linkColor) {
        List<String> links=new ArrayList<>();
        if (textView != null) {
            int targetStrNums = AppUtils.countBracePairs(text,"{", "}");
            String realText=text.replace("{","").replace("}","");
            SpannableString style = new SpannableString(realText);

            String targetText=text;
            if (targetStrNums > 0) {
                int index = 0, tempStart=0;
                while(index<targetStrNums){
                    try {
                        int start = targetText.indexOf("{");
                        int end = targetText.indexOf("}");
                        String subString=targetText.substring(start + 1, end);
                        links.add(subString);
                        int diff=subString.length();
                        // Same offset bookkeeping as AppUtils.buildSpannedText: targetText is what
                        // follows the last handled '}', and tempStart is where that segment ended
                        // in the stripped text.
                        if(end<targetText.length()-1) targetText=targetText.substring(end + 1);

                        start+=tempStart;
                        end=start+diff;
                        tempStart=end;
                        // 设置部分文字颜色,包括协议
                        ForegroundColorSpan foregroundLinkSpan = new ForegroundColorSpan(linkColor);
                        style.setSpan(foregroundLinkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index++;
                    }catch (Exception e) {
                        // A failure stops the loop, but the spans set so far are still shown
                        // because setText runs after the loop.
                        e.printStackTrace();
                        break;
                    }
                }
                textView.setText(style);
            }
        }
        return links;
    }

    /**
     * Segments of the most recent setClickableText call, shared by every listener it created.
     */
    private static List<String> linkTexts;
    /**
     *
     * @param text       目标字符串中，链接的字符串用 { } 包围起来
     */
    public static void setClickableText(final Activity activity, TextView textView, String text,
                                        final String policyTitle,final String agreementTitle){
        ClickableLinkSpan.LinkClickListener listener = new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick(String text) {
                // With fewer than two segments every tap does nothing. The second segment is
                // tested first and opens the policy page; only otherwise does a match on the first
                // open the agreement page. Matching uses contains on the text passed to
                // onLinkClick.
                if (linkTexts.size() > 1) {
                    if (text.contains(linkTexts.get(1))) {
                        // Both pages use the app-info URL from UserPrefs and differ only in the
                        // code query value.
                        H5Activity.start(activity,policyTitle, UserPrefs.getInstance(activity).getAppInfoUrl()+"?code=policy");
                    } else if (text.contains(linkTexts.get(0))) {
                        H5Activity.start(activity,agreementTitle, UserPrefs.getInstance(activity).getAppInfoUrl()+"?code=agreement");
                    }
                }
            }
        };
        int defalutColor = activity.getResources().getColor(R.color.color_17BC00);
        linkTexts = applyClickableSpans(activity, textView, text, defalutColor, listener);
        textView.setMovementMethod(LinkMovementMethod.getInstance());  // 很重要的一步，可响应文本中链接的点击事件，如果不写会导致无法响应
    }


    /**
     * Works like applyColoredSpans, but it attaches a ClickableLinkSpan carrying the segment text
     * and the listener in place of bold. The same no-pair and null-view rules apply.
     */
    private static List<String> applyClickableSpans(Context context, final TextView textView,
                                                    final String text, int linkColor,
                                                    ClickableLinkSpan.LinkClickListener listener) {
        List<String> links=new ArrayList<>();
        if (textView != null) {
            int targetStrNums = AppUtils.countBracePairs(text,"{", "}");
            String realText=text.replace("{","").replace("}","");
            SpannableString style = new SpannableString(realText);

            String targetText=text;
            if (targetStrNums > 0) {
                int index = 0, tempStart=0;
                while(index<targetStrNums){
                    try {
                        int start = targetText.indexOf("{");
                        int end = targetText.indexOf("}");
                        String subString=targetText.substring(start + 1, end);
                        links.add(subString);
                        int diff=subString.length();
                        if(end<targetText.length()-1) targetText=targetText.substring(end + 1);

                        start+=tempStart;
                        end=start+diff;
                        tempStart=end;
                        ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(context, subString);
                        clickableLinkSpan.setLinkClickListener(listener);
                        // The link span is INCLUSIVE_EXCLUSIVE, so in editable text a character
                        // inserted right at a segment's start would join the link, while the color
                        // span would not cover it.
                        style.setSpan(clickableLinkSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // 设置部分文字颜色,包括协议
                        ForegroundColorSpan foregroundLinkSpan = new ForegroundColorSpan(linkColor);
                        style.setSpan(foregroundLinkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index++;
                    }catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                textView.setText(style);
            }
        }

        return links;
    }

}
