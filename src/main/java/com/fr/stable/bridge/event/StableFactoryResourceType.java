/*
 * The two keys that StableFactoryMessageTransponder groups producers under for reInject.
 */
package com.fr.stable.bridge.event;

public enum StableFactoryResourceType {
    TYPE_JS, TYPE_CSS;
}
