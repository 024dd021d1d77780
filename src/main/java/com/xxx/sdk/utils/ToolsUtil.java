package com.xxx.sdk.utils;

public class ToolsUtil {

    /**
     * True when the text is not a mobile number (11 digits, starting with 1).
     */
    public static boolean checkPhone(String phone) {
        // Null counts as not a number. The second digit must be 3 to 9.
        return phone == null || !phone.matches("1[3-9]\\d{9}");
    }
}
