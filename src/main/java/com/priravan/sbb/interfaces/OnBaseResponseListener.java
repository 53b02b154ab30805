/*
 * Callback contract with two success overloads, one for map-shaped data and one for any other
 * object, plus a failure callback that carries a message.
 */
package com.priravan.sbb.interfaces;

import java.util.Map;

import org.json.JSONException;

public interface OnBaseResponseListener {
    public void OnSuccessCallback(Map<String, Object> data) throws JSONException;

    public void OnSuccessCallback(Object data) throws JSONException;

    public void OnFailedCallback(String msg);
}
