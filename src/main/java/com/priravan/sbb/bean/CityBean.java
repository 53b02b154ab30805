/*
 * Plain data holder for a named region, its cities, and each city's list of areas.
 */
package com.priravan.sbb.bean;

import java.util.List;

public class CityBean {
    public String name;
    public List<City> city;

    static public class City {
        public String name;
        public List<String> area;
    }
}
