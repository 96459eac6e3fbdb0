package com.fr.json;

public class JSONArray {

    public JSONArray() {
    }

    public JSONArray put(Object value) {
        return null;
    }

    public int length() {
        return 0;
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return null;
    }
}
