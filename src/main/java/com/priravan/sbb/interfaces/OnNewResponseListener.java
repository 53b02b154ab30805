/*
 * Typed callback that delivers one converted result or a failure message to the caller.
 */
package com.priravan.sbb.interfaces;

import org.json.JSONException;

public interface OnNewResponseListener<T> {
    public void OnSuccessCallback(T data) throws JSONException;

    public void OnFailedCallback(String msg);
}
