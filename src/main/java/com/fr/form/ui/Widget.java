/*
 * Abstract base type with no members of its own.
 */
package com.fr.form.ui;

public abstract class Widget {
}
