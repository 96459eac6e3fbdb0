/*
 * An interface that declares no methods of its own.
 */
package com.fr.stable.web;

public interface BrowserProvider {
}
