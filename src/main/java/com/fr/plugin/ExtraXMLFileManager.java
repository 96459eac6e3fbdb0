package com.fr.plugin;

import com.fr.file.XMLFileManager;
import com.fr.stable.fun.Level;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.XMLableReader;
import java.util.Set;

public abstract class ExtraXMLFileManager extends XMLFileManager {

    protected ClassLoader loader;

    public Object getSingle(String key) {
        return null;
    }

    public <T> T getSingle(String key, Class<T> defaultClass) {
        return null;
    }

    public <T> Set<T> getArray(String key) {
        return null;
    }

    protected void validAPILevel(Level level, int currentLevel, String pluginName) throws Exception {
    }

    protected void readStandard(String tagName, String classname, PluginSimplify simplify, XMLableReader reader) {
    }

    protected void readSpecific(String tagName, Level instance, PluginSimplify simplify, XMLableReader reader) throws Exception {
    }
}
