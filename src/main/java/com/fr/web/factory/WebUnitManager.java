package com.fr.web.factory;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the JavaScript files of the web unit tests, in registration order and without repeats.
 */
public class WebUnitManager {

    private static final WebUnitManager instance = new WebUnitManager();

    /**
     * LinkedHashSet keeps first-registration order and drops repeats; it is guarded by this
     * instance's monitor.
     */
    private final Set<String> files = new LinkedHashSet<String>();

    public static WebUnitManager getInstance() {
        return instance;
    }

    public synchronized void registerFiles4WebUnitTest(String[] files) {
        for (String file : files) {
            this.files.add(file);
        }
    }

    public synchronized String[] getFiles4WebUnitTest() {
        // A copy, so later registrations do not change an array already returned.
        return files.toArray(new String[files.size()]);
    }
}
