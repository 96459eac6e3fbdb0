/*
 * An abstract base type with no members of its own.
 */
package com.fr.base.io;

public abstract class IOFile {
}
