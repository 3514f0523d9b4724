/*
 * Static string helpers: blank and empty checks, MD5 and hex encoding, a phone number pattern,
 * HTML and span highlighting of matched text, phone number masking, and comment text whose
 * "@nickname" mentions are colored and open the user's page when tapped. setComment builds on
 * setSpanColor, adding a ClickableSpan over the same range that setSpanColor colors. The private
 * constructor throws, so the class is never instantiated.
 */
package com.landerex.opera.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valvodor.homeland.utils.JumpUtils;
import com.landerex.opera.R;
import com.landerex.opera.bean.AtBean;

import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private StringUtils() {
        throw new AssertionError();
    }

    /**
     * is null or its length is 0 or it is made by space or \n or \r or \t orenter
     */
    public static boolean isBlank(String str) {
        // Unlike isEmpty(CharSequence), a string of only whitespace counts as blank.
        return (str == null || str.trim().length() == 0);
    }

    /**
     * is null or its length is 0
     */
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * 字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {

        // A String argument resolves to this overload, so whitespace-only strings count as empty;
        // other CharSequence types use the overload above, which does not trim.
        return str == null || "".equals(str.trim());

    }

    /**
     * MD5加密,返回 String 类型
     * 每个字符只取低8位参与计算
     *
     * @param s
     * @return
     **/
    public static String MD5(String s) {
        String returnStr = null;
        try {
            char[] byteIn = s.toCharArray();
            byte[] byteIn2 = new byte[byteIn.length];
            for (int i = 0; i < byteIn.length; i++) {
                byteIn2[i] = (byte) byteIn[i];
            }
            StringBuffer sb = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] byteOut = md5.digest(byteIn2);
            for (int j = 0; j < byteOut.length; j++) {
                // Masking with 0xff turns the signed byte into 0..255, and values under 16 get a
                // leading zero, so the result is always 32 lowercase hex characters; e.g. byte -1
                // gives "ff" and byte 10 gives "0a".
                int val = ((int) byteOut[j]) & 0xff;
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            returnStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the digest throws; a null input fails in toCharArray inside the try and also
        // gives null.
        return returnStr;
    }

    public static String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // Uses the platform default charset; each byte becomes two uppercase hex digits and a
        // space, and trim drops the last space, so "AB" gives "41 42".
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * 手机号码正则验证
     *
     * @param phone
     * @return
     */
    public static boolean isPhone(String phone) {
        try {
            // Accepts exactly 11 digits: a three-digit prefix from the listed groups followed by
            // eight digits; a null input throws inside the try and gives false.
            String reg = "^((13[0-9])|(16[0-9])|(19[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
            return Pattern.compile(reg).matcher(phone).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wraps each character of str that appears anywhere in str2 in its own red font tag; e.g.
     * ("abc", "b") gives a<font color="#ff0000">b</font>c.
     */
    public static String getText(String str, String str2) {
        String txt = "";
        int index = 0;
        while (index < str.length()) {
            if (str2.contains(str.substring(index, index + 1))) {
                txt = txt + "<font color=\"#ff0000\">" + str.substring(index, index + 1) + "</font>";
            } else {
                txt += str.substring(index, index + 1);
            }
            index++;
        }
        return txt;
    }

    /**
     * 改变搜索文字的字体颜色
     *
     * @param color         字体颜色
     * @param needColorText 需要改变颜色的文字
     * @param completeText  全部的文字
     * @return
     */
    public static SpannableString matcherSearchText(int color, String needColorText, String completeText) {
        SpannableString spannableString = new SpannableString(completeText);
        // Pattern.quote makes characters such as '.' or '*' in the search text match literally;
        // each non-overlapping occurrence gets its own color span.
        Pattern p = Pattern.compile(Pattern.quote(needColorText));
        Matcher m = p.matcher(spannableString);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 判断@
     *
     * @param context
     * @param str     内容
     * @param userIds 被@的用户
     * @return
     */
    public static SpannableStringBuilder setSpanColor(Context context, String str, List<AtBean> userIds) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        try {
            for (AtBean user : userIds) {
                // indexOf finds only the first "@nickname", so later repeats of the same mention
                // stay uncolored and a missing one is just logged; a null list throws inside the
                // try and the text comes back uncolored.
                if (str.indexOf("@" + user.getNickname()) >= 0) {
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.btn_blue)), str.indexOf("@" + user.getNickname()), str.indexOf("@" + user.getNickname()) + ("@" + user.getNickname()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    CommonUtils.print("@" + user.getNickname());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * 手机号码格式化
     *
     * @param mobile
     * @return
     */
    public static String getMobile(String mobile) {
        if (isBlank(mobile)) {
            return "";
        }
        // Strings shorter than 11 characters come back unchanged; otherwise characters 3 to 6 are
        // masked, so "13812345678" becomes "138****5678" and anything past 11 characters is kept
        // after the mask.
        if (mobile.length() < 11) {
            return mobile;
        }
        String start = mobile.substring(0, 3);
        String end = mobile.substring(7);
        return start + "****" + end;
    }

    /**
     * 评论文字
     *
     * @param context
     * @param tv      显示评论的控件
     * @param text    评论内容
     * @param userIds 被@的用户
     */
    public static void setComment(Context context, TextView tv, String text, List<AtBean> userIds) {
        SpannableStringBuilder style = setSpanColor(context, text, userIds);
        // LinkMovementMethod is needed for the ClickableSpan below to receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        try {
            for (AtBean user : userIds) {
                if (text.indexOf("@" + user.getNickname()) >= 0) {
                    // Uses the same first-occurrence range as setSpanColor, so the tappable area
                    // matches the colored text; a tap opens the user page with that mention's id.
                    style.setSpan(
                            new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    JumpUtils.INSTANCE.startUserCenter(context, user.getId());
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    // Calling super keeps ClickableSpan's default link color and
                                    // underline.
                                    super.updateDrawState(ds);
                                }
                            },
                            text.indexOf("@" + user.getNickname()),
                            text.indexOf("@" + user.getNickname()) + ("@" + user.getNickname()).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv.setText(style);
    }

}
