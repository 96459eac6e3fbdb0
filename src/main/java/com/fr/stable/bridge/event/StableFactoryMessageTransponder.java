package com.fr.stable.bridge.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the producers of each resource type and has them inject their resources again when that type changes.
 */
public class StableFactoryMessageTransponder {

    private static final StableFactoryMessageTransponder instance = new StableFactoryMessageTransponder();

    private final Map<StableFactoryResourceType, Set<StableFactoryProducer>> producers =
            new EnumMap<StableFactoryResourceType, Set<StableFactoryProducer>>(StableFactoryResourceType.class);

    public static StableFactoryMessageTransponder getInstance() {
        return instance;
    }

    public synchronized void addProducer(StableFactoryProducer producer, StableFactoryResourceType[] types) {
        for (StableFactoryResourceType type : types) {
            Set<StableFactoryProducer> set = producers.get(type);
            if (set == null) {
                // Linked so producers are called in the order added; a producer added twice for a
                // type is called once.
                set = new LinkedHashSet<StableFactoryProducer>();
                producers.put(type, set);
            }
            set.add(producer);
        }
    }

    public synchronized void removeProducer(StableFactoryProducer producer) {
        for (Set<StableFactoryProducer> set : producers.values()) {
            // Emptied sets stay in the map; reInject then calls no one.
            set.remove(producer);
        }
    }

    /**
     * Calls reInject(type) on every producer of the type, in the order they were added.
     */
    public void reInject(StableFactoryResourceType type) {
        List<StableFactoryProducer> list;
        // Copied so that a producer may add or remove producers while it re-injects.
        synchronized (this) {
            Set<StableFactoryProducer> set = producers.get(type);
            if (set == null) {
                return;
            }
            list = new ArrayList<StableFactoryProducer>(set);
        }
        // Producer calls run outside the lock; a producer removed during this round is still
        // called in it.
        for (StableFactoryProducer producer : list) {
            producer.reInject(type);
        }
    }
}
