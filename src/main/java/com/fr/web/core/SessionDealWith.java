package com.fr.web.core;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open sessions by id. The report engine registers each session it creates here.
 */
public class SessionDealWith {

    private static Map<String, SessionIDInfor> sessions = new ConcurrentHashMap<String, SessionIDInfor>();

    /**
     * Registers a session, giving it a fresh id when it has none.
     *
     * @return the session id
     */
    public static String registerSessionIDInfor(SessionIDInfor info) {
        // An id the caller has already set is kept, so registering again under that id replaces
        // the earlier entry.
        if (info.getSessionID() == null) {
            info.setSessionID(UUID.randomUUID().toString());
        }
        info.updateTime();
        sessions.put(info.getSessionID(), info);
        return info.getSessionID();
    }

    public static SessionIDInfor getSessionIDInfor(String sessionID) {
        // ConcurrentHashMap rejects null keys, so a null id gives null here instead of throwing.
        return sessionID == null ? null : sessions.get(sessionID);
    }

    /**
     * Unregisters a session and releases what it holds.
     */
    public static void closeSession(String sessionID) {
        // Only one concurrent close gets the info back from remove, so its resources are released
        // only once.
        SessionIDInfor info = sessionID == null ? null : sessions.remove(sessionID);
        if (info != null) {
            info.clearAttachmentsAndChartMap();
            info.clearDataModelCaches();
            info.handleUnregister();
        }
    }
}
