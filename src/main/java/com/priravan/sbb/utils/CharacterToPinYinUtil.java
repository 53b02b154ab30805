package com.priravan.sbb.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text in plain ASCII letters, e.g. 中国 gives "zhongguo"; the country list sorts
 * by its first letter. Text that gives no letters at all yields "#", which sorts last.
 */
public class CharacterToPinYinUtil {

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public String getSelling(String chinese) {
        String pinyin = transliterator.transliterate(chinese).replaceAll("\\s+", "");
        return pinyin.isEmpty() ? "#" : pinyin;
    }
}
