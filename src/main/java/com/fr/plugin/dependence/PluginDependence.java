package com.fr.plugin.dependence;

import com.fr.plugin.Plugin;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The dependences (Item elements) a plugin's plugin.xml lists.
 */
public class PluginDependence implements XMLReadable, Serializable {
    private final Plugin plugin;
    private final List<PluginDependenceUnit> units = new ArrayList<PluginDependenceUnit>();

    public PluginDependence(Plugin plugin) {
        this.plugin = plugin;
    }

    public void readXML(XMLableReader reader) {
        // Called once for each node; only Item children become units, any other tag is ignored.
        if (reader.isChildNode() && "Item".equalsIgnoreCase(reader.getTagName())) {
            PluginDependenceUnit unit = new PluginDependenceUnit();
            reader.readXMLObject(unit);
            units.add(unit);
        }
    }

    /**
     * Checks that each dependence is there (a missing one is logged) and starts the services the
     * plugin depends on.
     */
    public void checkDependExist() {
        // Each unit is checked and then its service started before the next unit is looked at.
        for (PluginDependenceUnit unit : units) {
            unit.checkDependExist(plugin.getId());
            unit.startService();
        }
    }
}
