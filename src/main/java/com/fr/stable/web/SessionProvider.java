/*
 * A session, seen only through the title of its web page.
 */
package com.fr.stable.web;

public interface SessionProvider {

    String getWebTitle();
}
