/*
 * Names two actions, DISABLE and ENABLE, with no behaviour attached.
 */
package com.fr.data.core.db.dialect;

public enum TriggerAction {
    DISABLE, ENABLE
}
