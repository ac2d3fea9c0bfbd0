/*
 * Extracts a substring by regular expression, compiling the pattern again on every call and
 * returning the whole first match.
 */
package com.drabeno.testing.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reg {
    /**
     * Returns the first part of text that matches regex, or "" when nothing does.
     */
    public static String getBack(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
