/*
 * Validates password, phone and ID card formats with whole-string patterns; each check returns
 * false for null instead of throwing.
 */
package com.obmetro.sdk.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegExpUtil {

    /** 6-20 位，不含空白 */
    private static final Pattern PWD = Pattern.compile("^\\S{6,20}$");
    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 18 位身份证号：17 位数字加一位数字或 X */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");

    public static boolean matchPwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    public static boolean matchPhonenumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Only length and characters are checked, so a well-formed number with a wrong check digit
     * still matches.
     */
    public static boolean matchIdentityCardNum(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }
}
