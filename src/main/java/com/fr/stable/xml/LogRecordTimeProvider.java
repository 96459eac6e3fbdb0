/*
 * An interface that declares no methods of its own.
 */
package com.fr.stable.xml;

public interface LogRecordTimeProvider {
}
