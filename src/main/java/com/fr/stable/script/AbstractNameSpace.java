package com.fr.stable.script;

/**
 * Base of the name spaces; subclasses only resolve variables.
 */
public abstract class AbstractNameSpace implements NameSpace {

    /**
     * Nothing to set up; subclasses supply getVariable.
     */
    public AbstractNameSpace() {
    }
}
