/*
 * Abstract base type with no members of its own.
 */
package com.fr.general;

public abstract class Background {
}
