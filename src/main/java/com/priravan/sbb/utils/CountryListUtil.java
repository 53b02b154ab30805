/*
 * Gives country entries an index letter taken from a pinyin string and serves as a Comparator that
 * orders CountryModel entries by that letter.
 */
package com.priravan.sbb.utils;

import com.priravan.sbb.models.CountryModel;

import java.util.Comparator;
import java.util.Locale;

/**
 * 国家列表的工具类
 */
public class CountryListUtil implements Comparator<CountryModel> {

    /**
     * Takes the first character of the trimmed pinyin and upper-cases it, keeping A–Z and mapping
     * anything else to "#"; null or blank input gives null. Example: " zhongguo" gives "Z", "1abc"
     * gives "#".
     */
    public static String getLetterByPinYinStr(String pinyin) {
        if (pinyin == null || "".equals(pinyin.trim())) {
            return null;
        }

        String letter = pinyin.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        return letter.matches("[A-Z]") ? letter.toUpperCase(Locale.CHINESE) : "#";
    }

    @Override
    public int compare(CountryModel lhs, CountryModel rhs) {
        // "@" sorts before everything and "#" after everything. Other letters sort alphabetically,
        // and equal letters compare equal.
        if (lhs.letter.equals(rhs.letter)) {
            return 0;
        } else if (lhs.letter.equals("@") || rhs.letter.equals("#")) {
            return -1;
        } else if (lhs.letter.equals("#") || rhs.letter.equals("@")) {
            return 1;
        } else {
            return lhs.letter.compareTo(rhs.letter);
        }
    }
}
