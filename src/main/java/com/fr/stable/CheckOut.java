/*
 * A marker interface with no methods; implementing it only tags a type.
 */
package com.fr.stable;

public interface CheckOut {
}
