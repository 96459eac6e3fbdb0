package com.fr.web.core;

public class SessionDealWith {

    public static SessionIDInfor getSessionIDInfor(String sessionID) {
        return null;
    }
}
