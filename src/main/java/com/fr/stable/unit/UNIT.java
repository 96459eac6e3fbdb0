/*
 * An empty class with no fields or methods of its own.
 */
package com.fr.stable.unit;

public class UNIT {
}
