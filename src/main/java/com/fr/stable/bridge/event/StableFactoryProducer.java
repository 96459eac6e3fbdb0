/*
 * StableFactoryMessageTransponder calls reInject on the producers registered for the changed
 * resource type.
 */
package com.fr.stable.bridge.event;

public interface StableFactoryProducer {

    void reInject(StableFactoryResourceType type);
}
