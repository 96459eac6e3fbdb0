/*
 * Extra-class manager that is itself an XML file manager. It hands out single hooks by key,
 * services, XML file managers, formula functions and the function processor. It registers XML file
 * managers and op/cmd/pid actions by class name, and reads its XML together with the owning
 * plugin.
 */
package com.fr.stable.plugin;

import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.Service;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.xml.XMLableReader;
import java.util.List;

public interface ExtraClassManagerProvider extends XMLFileManagerProvider {

    Object getSingle(String key);

    Service[] getServices();

    XMLFileManagerProvider[] getXmlFileManagers();

    void addXMLFileManager(String classname, PluginSimplify simplify);

    FunctionProcessor getFunctionProcessor();

    void addHackActionCMD(String op, String cmd, String pid, String classname);

    FunctionDef[] getFunctionDef();

    void readXML(XMLableReader reader, List<String> tagList, PluginSimplify simplify);
}
