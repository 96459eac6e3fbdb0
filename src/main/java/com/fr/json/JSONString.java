package com.fr.json;

public interface JSONString {

    String toJSONString();
}
