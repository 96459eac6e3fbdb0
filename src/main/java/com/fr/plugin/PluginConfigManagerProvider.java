package com.fr.plugin;

import com.fr.stable.file.XMLFileManagerProvider;

/**
 * Adds the operations on the plugin list to an XML file manager.
 */
public interface PluginConfigManagerProvider extends XMLFileManagerProvider {

    void pushNewPlugin(Plugin plugin);

    void removePlugin(Plugin plugin);

    void syncPluginConfig();
}
