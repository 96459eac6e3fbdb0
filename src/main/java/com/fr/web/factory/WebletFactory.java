package com.fr.web.factory;

import com.fr.stable.web.WebletCreator;

public class WebletFactory {

    public static void registerWebletCreator(WebletCreator creator) {
    }
}
