/*
 * JSONObject whose getStringDef returns an empty string for a missing key instead of throwing; the
 * response handlers rely on this.
 */
package com.ixtano.hc.u;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject，取值缺省为空串
 */
public class HCJSONObject extends JSONObject {

    public HCJSONObject(String json) throws JSONException {
        super(json);
    }

    public String getStringDef(String name) {
        return optString(name, "");
    }
}
