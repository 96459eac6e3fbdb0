/*
 * One process-wide registry maps an encoded class name to the localizations registered for it, so
 * that clear(className) can reset every one of them at once.
 */
package com.fr.cluster.rpc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The localizations of this process's proxies, by the encoded class name they call.
 */
public class CacheContainer {

    private static final CacheContainer INSTANCE = new CacheContainer();

    private Map<String, List<SkeletonLocalization>> localizations = new ConcurrentHashMap<String, List<SkeletonLocalization>>();

    public static CacheContainer getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first registrations for one name cannot each put a list and lose
     * one; the copy-on-write list lets clear iterate while others register.
     */
    public synchronized void register(String className, SkeletonLocalization localization) {
        List<SkeletonLocalization> list = localizations.get(className);
        if (list == null) {
            list = new CopyOnWriteArrayList<SkeletonLocalization>();
            localizations.put(className, list);
        }
        list.add(localization);
    }

    /**
     * Clears what every proxy of className keeps.
     */
    public void clear(String className) {
        // An unknown name does nothing.
        List<SkeletonLocalization> list = localizations.get(className);
        if (list != null) {
            for (SkeletonLocalization localization : list) {
                localization.clear();
            }
        }
    }
}
