// Stand-in for OkGo's HttpParams (com.lzy.okgo, not served by Maven Central): an ordered set of
// form fields. utils.OkGoUtil reads the fields through the public urlParamsMap (name -> value as
// text, in the order they were put; putting a name again replaces its value).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, int value) {
        urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        urlParamsMap.put(key, String.valueOf(value));
    }
}
