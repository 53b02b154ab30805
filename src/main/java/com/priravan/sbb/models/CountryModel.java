/*
 * Holds one country entry (name, number, sort key and a photo) plus derived fields used for
 * lookup.
 */
package com.priravan.sbb.models;

import android.graphics.drawable.Drawable;

public class CountryModel {

    // 联系人头像
    public Drawable contactPhoto;
    // 国家名称
    public String countryName;
    // 国家号码
    public String countryNumber;
    // 用于排序的key
    public String countrySortKey;

    public String simpleCountryNumber;

    public String simpleSpell;

    public String letter;

    public CountryModel(String countryName, String countryNumber, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
        // A null number leaves simpleCountryNumber null; otherwise dashes and whitespace are
        // removed, so "+1 234-567" becomes "+1234567". simpleSpell and letter stay null here.
        if (countryNumber != null) {
            this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
        }
    }

}
