/*
 * Groups JSON objects into one array per type string, appending them in visit order, and hands
 * back a type's array on request.
 */
package com.fr.stable.core;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NodeVisitor {
    private Map<String, JSONArray> maps;
    public NodeVisitor(){
        maps = new HashMap<String, JSONArray>();
        maps.clear();
    }

    public void visit(String type, JSONObject jo){
        JSONArray ja = maps.get(type);
        if(ja != null){
            ja.put(jo);
        } else{
            ja = new JSONArray();
            ja.put(jo);
            maps.put(type, ja);
        }
    }

    public JSONArray findsToJSONArray(String type){
        JSONArray ja = maps.get(type);
        // For a type that was never visited, returns a fresh empty array that is not stored.
        // Otherwise it returns the stored array itself.
        return (ja == null)? new JSONArray() : ja;
    }

}
