/*
 * Appends each WebletCreator a module registers to one static list, locking it because ArrayList
 * is not thread-safe; duplicates and nulls are kept as given.
 */
package com.fr.web.factory;

import com.fr.stable.web.WebletCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the weblet creators the modules register.
 */
public class WebletFactory {

    private static final List<WebletCreator> creators = new ArrayList<WebletCreator>();

    public static void registerWebletCreator(WebletCreator creator) {
        synchronized (creators) {
            creators.add(creator);
        }
    }
}
