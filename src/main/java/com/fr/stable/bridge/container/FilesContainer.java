package com.fr.stable.bridge.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Files kept per key in the order they were registered; a file already under the key is not
 * added again.
 */
class FilesContainer {

    private Map<String, List<String>> files = new HashMap<String, List<String>>();

    synchronized void register(String key, String[] newFiles) {
        if (newFiles == null) {
            return;
        }
        // A key with an empty array still gets an empty list; null is an ordinary key here.
        List<String> list = files.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            files.put(key, list);
        }
        for (String file : newFiles) {
            // contains is a linear scan, which keeps registration order and drops repeats.
            if (file != null && !list.contains(file)) {
                list.add(file);
            }
        }
    }

    synchronized String[] get(String key) {
        List<String> list = files.get(key);
        // A new array each call; an unknown key gives an empty array, never null.
        return list == null ? new String[0] : list.toArray(new String[list.size()]);
    }

    synchronized void clear() {
        files.clear();
    }
}
