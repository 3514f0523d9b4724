/*
 * Builds a request signature from a query string of key=value pairs. stringToMap splits the string
 * into a map; getSign drops the excluded keys and null or blank values, sorts the remaining keys,
 * joins their values in that order after the secret key, and hashes the result twice with
 * StringUtils.MD5, upper-casing after each pass.
 */
package com.landerex.opera.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 计算签名
 * Sign=MD5(MD5(secret_key+参数值...参数值).toUpperCase).toUpperCase.
 * 参数值按照参数名的从小到大排列后直接拼接。
 * 但是，from,version, timestamp, userid,Sign 不需要参与签名
 */
public class SignUtils {

    private static String[] NO_SIGN_KEYS = {"from", "version", "timestamp", "userid", "sign"};
    private static String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";

    //按Key排序后依次拼接Value值
    public static String getSign(String url) {
        // An empty or whitespace-only query gives "" with no hashing.
        Map<String, Object> paramMap = stringToMap(url);
        if (paramMap == null) {
            return "";
        }
        CommonUtils.print(paramMap);
        Iterator<String> iterator = paramMap.keySet().iterator();
        List<String> keys = new ArrayList<String>();
        while (iterator.hasNext()) {
            String k = iterator.next();
            Object v = paramMap.get(k);
            //过滤掉null的value值
            if (Arrays.asList(NO_SIGN_KEYS).contains(k)) {
                continue;
            }
            if (v == null) {
                continue;
            }
            if (v instanceof String[] && StringUtils.isEmpty(String.valueOf(v))) {
                continue;
            }
            if (v instanceof String && StringUtils.isEmpty((String) v)) {
                continue;
            }
            keys.add(k);
        }

        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones;
        // e.g. "b=2&a=1&timestamp=9" keeps a and b and joins their values as "12".
        Collections.sort(keys);
        String paramValue = "";
        for (int i = 0; i < keys.size(); i++) {
            Object o = paramMap.get(keys.get(i));
            if (o instanceof String[]) {
                paramValue += o;
            } else {
                paramValue += (String) o;
            }
        }
        String toJoinString = APP_SECRET_KEY + paramValue;
        CommonUtils.print(paramValue);
        return StringUtils.MD5(StringUtils.MD5(toJoinString).toUpperCase()).toUpperCase();
    }

    public static Map<String, Object> stringToMap(String string) {
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        String[] strings = string.split("&");
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            // Splits at the first '=', so a value may itself contain '='; values are not
            // URL-decoded, a repeated key keeps its last value, and a pair with no '=' makes
            // substring throw.
            int index = s.indexOf("=");
            map.put(s.substring(0, index), s.substring(index + 1));
        }
        return map;
    }
}
