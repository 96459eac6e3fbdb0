/*
 * A one-method callback; regStatusChanged receives a single boolean reg flag.
 */
package com.fr.stable;

public interface RegStatusChangedListener {

    void regStatusChanged(boolean reg);
}
