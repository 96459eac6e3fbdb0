/*
 * Names five kinds of session information, from the session id to the web title.
 */
package com.fr.stable.web;

public enum SessionInfo {
    SESSIONID, REPORTPATH, REMOTEADDRESS, STARTTIME, WEBTITLE;
}
