/*
 * Wraps an org.json array: put hands values through JSONObject.unwrap, fetched objects come back
 * wrapped, and org.json exceptions are rethrown as this package's JSONException.
 */
package com.fr.json;

/**
 * A JSON array; the work is done by the org.json array it wraps.
 */
public class JSONArray {

    final org.json.JSONArray ja;

    public JSONArray() {
        this(new org.json.JSONArray());
    }

    JSONArray(org.json.JSONArray ja) {
        this.ja = ja;
    }

    public JSONArray put(Object value) {
        ja.put(JSONObject.unwrap(value));
        // Returns this so that calls can be chained.
        return this;
    }

    public int length() {
        return ja.length();
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(ja.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public String toString() {
        return ja.toString();
    }
}
