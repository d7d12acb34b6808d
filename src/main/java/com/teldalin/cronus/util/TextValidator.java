/*
 * Checks comment text by counting Han-script characters.
 */
package com.teldalin.cronus.util;

/**
 * The rule for a comment's text: at least three Chinese characters.
 */
public class TextValidator {

    /**
     * Each UTF-16 unit is checked alone, so "好a文章" counts 3 and is valid while "ok好的" counts 2;
     * text must not be null.
     */
    public static boolean isValid(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                count++;
            }
        }
        return count >= 3;
    }
}
