package com.fr.plugin.bridge;

import com.fr.plugin.manage.EngineClassLoaderFactory;

/**
 * Stand-in for the report engine's packing bridge entry: it gives the class loader the engine's
 * classes are in, which here is the loader of this class.
 */
public class Start implements EngineClassLoaderFactory {

    public ClassLoader create() throws Exception {
        return Start.class.getClassLoader();
    }
}
