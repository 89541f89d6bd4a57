/*
 * Static helpers with no shared state: getPingYinShort maps each character through pinyin4j to one
 * letter, and isCH scans for a character of the Han script; both accept null.
 */
package com.brimemex.pockethelper.mhxy.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Keyword helpers of the item search: the pinyin initials that a name is searched by, and the
 * test that tells Chinese text (searched by name) from letters (searched by initials).
 */
public class StringUtils {

    /**
     * The first pinyin letter of each Chinese character, in lower case; other characters are kept
     * as they are (lower-cased), so "龙宫ABC" gives "lgabc". Null gives "".
     */
    public static String getPingYinShort(String text) {
        StringBuilder initials = new StringBuilder();
        if (text == null) {
            return "";
        }
        // Lower case without tone, so the first letter of any reading is a plain lower-case
        // letter.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // A character that is not Chinese gives null; a character with several readings
                // gives several, and only the first is used, so it gets the initial of its first
                // reading.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                initials.append(pinyins[0].charAt(0));
            } else {
                initials.append(Character.toLowerCase(c));
            }
        }
        return initials.toString();
    }

    /**
     * True when the text holds at least one Chinese character.
     */
    public static boolean isCH(String text) {
        if (text == null) {
            return false;
        }
        for (char c : text.toCharArray()) {
            // Only single chars are tested, so a Han character stored as a surrogate pair is not
            // seen as Chinese.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
