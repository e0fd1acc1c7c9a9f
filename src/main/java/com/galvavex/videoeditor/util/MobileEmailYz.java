/*
 * Checks 11-digit numbers that start with 1 then 3–9: "13812345678" passes, "12812345678" fails.
 */
package com.galvavex.videoeditor.util;

import java.util.regex.Pattern;

/**
 * 手机号格式验证
 */
public class MobileEmailYz {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
