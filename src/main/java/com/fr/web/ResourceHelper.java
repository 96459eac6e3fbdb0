package com.fr.web;

public class ResourceHelper {

    public static void clearAllJsCache() {
    }
}
