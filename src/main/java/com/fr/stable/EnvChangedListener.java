/*
 * A one-method callback; envChanged takes no arguments and returns nothing.
 */
package com.fr.stable;

public interface EnvChangedListener {

    void envChanged();
}
