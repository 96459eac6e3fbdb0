package com.fr.json;

import java.util.Iterator;
import java.util.Map;

public class JSONObject {

    public static final JSONObject EMPTY = null;

    public JSONObject() {
    }

    public JSONObject(String source) throws JSONException {
    }

    public JSONObject(Map map) {
    }

    public static JSONObject create() {
        return null;
    }

    public JSONObject put(String key, Object value) throws JSONException {
        return null;
    }

    public Object get(String key) throws JSONException {
        return null;
    }

    public String getString(String key) throws JSONException {
        return null;
    }

    public Iterator<String> keys() {
        return null;
    }
}
