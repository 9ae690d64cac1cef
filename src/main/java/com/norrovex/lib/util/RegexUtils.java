/*
 * Checks email format: word characters, dots, plus or hyphen, then @, then two or more hyphenated
 * labels joined by dots; "a@b" fails, and null gives false.
 */
package com.norrovex.lib.util;

import java.util.regex.Pattern;

/**
 * 常用格式校验
 */
public final class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private RegexUtils() {
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }
}
