/*
 * Checks two utility rules: division into tens of thousands with a threshold and suffix, and
 * pinyin first letters used to sort a country list.
 */
package com.priravan.sbb.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.priravan.sbb.models.CountryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    @Test
    public void divisionWithTDecShowsTenThousandsFromTheThresholdOn() {
        // Without a threshold 25000/10000 gives 2.5; with threshold 10000 and suffix w, values at
        // or above it are divided and suffixed, e.g. 10000 gives 1.0w, while 9999 and 850 print
        // whole.
        assertEquals("2.5", NumberCalculationUtil.DivisionWithTDec(25000, 10000, 1));
        assertEquals("2.5w", NumberCalculationUtil.DivisionWithTDec(25000, 10000, 1, 10000, "w"));
        assertEquals("1.0w", NumberCalculationUtil.DivisionWithTDec(10000, 10000, 1, 10000, "w"));
        assertEquals("9999", NumberCalculationUtil.DivisionWithTDec(9999, 10000, 1, 10000, "w"));
        assertEquals("850", NumberCalculationUtil.DivisionWithTDec(850, 10000, 1, 10000, "w"));
        // 12500/10000 is 1.25, and one decimal gives 1.3, so a half rounds up here.
        assertEquals("1.3w", NumberCalculationUtil.DivisionWithTDec(12500, 10000, 1, 10000, "w"));
    }

    @Test
    public void pinyinFirstLettersSortTheCountryList() {
        CharacterToPinYinUtil pinYin = new CharacterToPinYinUtil();
        assertEquals("zhongguo", pinYin.getSelling("中国"));
        List<CountryModel> countries = new ArrayList<>();
        for (String name : new String[]{"中国", "日本", "阿根廷", "巴西", "乍得"}) {
            CountryModel country = new CountryModel(name, "", pinYin.getSelling(name));
            // The letter comes from the pinyin, e.g. zhongguo gives Z; the five names then sort to
            // A, B, R, Z, Z.
            country.letter = CountryListUtil.getLetterByPinYinStr(pinYin.getSelling(name));
            countries.add(country);
        }
        Collections.sort(countries, new CountryListUtil());
        StringBuilder letters = new StringBuilder();
        for (CountryModel country : countries) letters.append(country.letter);
        assertEquals("ABRZZ", letters.toString());

        CountryModel first = new CountryModel("1", "", "1"), second = new CountryModel("2", "", "2");
        // A digit pinyin gives both the same letter, so the comparator treats them as equal.
        first.letter = second.letter = CountryListUtil.getLetterByPinYinStr("1");
        List<CountryModel> others = new ArrayList<>(Arrays.asList(first, second));
        Collections.sort(others, new CountryListUtil());   // stable: equal letters keep their order
        assertEquals(Arrays.asList(first, second), others);
    }
}
