/*
 * Makes a class loader on demand; create may throw any exception.
 */
package com.fr.plugin.manage;

public interface EngineClassLoaderFactory {

    ClassLoader create() throws Exception;
}
