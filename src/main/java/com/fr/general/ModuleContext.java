package com.fr.general;

import com.fr.module.TopModule;

public class ModuleContext {

    public static void registerStartedModule(String name, TopModule module) {
    }
}
