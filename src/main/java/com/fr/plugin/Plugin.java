package com.fr.plugin;

import com.fr.base.Env;
import com.fr.plugin.dependence.PluginDependence;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import java.io.InputStream;

public class Plugin implements XMLReadable {

    public Plugin(String nodeName) {
    }

    public void readXML(XMLableReader reader) {
    }

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getNodeName() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isWaitForRead() {
        return false;
    }

    public boolean checkIfJarExpired() {
        return false;
    }

    public InputStream readEncryptXml(InputStream in) throws Exception {
        return null;
    }

    public PluginDependence getDependence() {
        return null;
    }

    public void start(Env env) throws Exception {
    }

    public Plugin() {
    }
}
