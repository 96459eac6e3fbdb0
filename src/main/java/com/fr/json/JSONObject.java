package com.fr.json;

import java.util.Iterator;
import java.util.Map;

/**
 * A JSON object; the work is done by the org.json object it wraps.
 */
public class JSONObject {

    /**
     * One shared instance, and put changes it in place, so nothing may be put into EMPTY without
     * every user seeing it.
     */
    public static final JSONObject EMPTY = new JSONObject();

    /**
     * Package-private so unwrap can hand it to org.json as it is.
     */
    final org.json.JSONObject jo;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    public JSONObject(String source) throws JSONException {
        try {
            jo = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public JSONObject(Map map) {
        this(new org.json.JSONObject(map));
    }

    JSONObject(org.json.JSONObject jo) {
        this.jo = jo;
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    /**
     * Puts the value under the key; a null value removes the key.
     */
    public JSONObject put(String key, Object value) throws JSONException {
        try {
            jo.put(key, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
        return this;
    }

    public Object get(String key) throws JSONException {
        try {
            return wrap(jo.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /**
     * The value's text; numbers and booleans are given as text too.
     */
    public String getString(String key) throws JSONException {
        try {
            return String.valueOf(jo.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public Iterator<String> keys() {
        return jo.keys();
    }

    public String toString() {
        return jo.toString();
    }

    /**
     * A nested wrapper must reach org.json as the org.json object it holds, so that org.json nests
     * it as JSON; other values pass through.
     */
    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).jo;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).ja;
        }
        return value;
    }

    /**
     * The reverse of unwrap: nested org.json values come back wrapped, so callers only see this
     * package's types.
     */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }
}
