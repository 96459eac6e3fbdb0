/*
 * Adds to a remote XML file manager a call that clears its pre-styles.
 */
package com.fr.base;

import com.fr.stable.file.RemoteXMLFileManagerProvider;

public interface ChartPreStyleManagerProvider extends RemoteXMLFileManagerProvider {

    void clearPreStyles();
}
