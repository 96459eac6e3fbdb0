package com.fr.stable.bridge.event;

public class StableFactoryMessageTransponder {

    public static StableFactoryMessageTransponder getInstance() {
        return null;
    }

    public void addProducer(StableFactoryProducer producer, StableFactoryResourceType[] types) {
    }

    public void removeProducer(StableFactoryProducer producer) {
    }
}
