/*
 * An XML file manager that also has a writeResource step, which returns a boolean.
 */
package com.fr.stable.file;

public interface RemoteXMLFileManagerProvider extends XMLFileManagerProvider {

    boolean writeResource() throws Exception;
}
