package com.fr.json;

/**
 * An object that writes its own JSON text. It is also an org.json JSONString, so org.json uses
 * that text when such an object is put in a JSONObject or JSONArray.
 */
public interface JSONString extends org.json.JSONString {

    /**
     * org.json writes this text as it is, so it must already be valid JSON.
     */
    String toJSONString();
}
