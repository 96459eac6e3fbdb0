package com.fr.general;

import com.fr.stable.fun.LocaleFinder;

public class Inter {

    public static String getLocText(String key) {
        return null;
    }

    public static String getLocText(String[] keys) {
        return null;
    }

    public static void loadLanguageFromPlugin(LocaleFinder finder) {
    }
}
