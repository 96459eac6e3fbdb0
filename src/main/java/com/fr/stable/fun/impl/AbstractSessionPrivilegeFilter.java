/*
 * Pass-through SessionPrivilegeFilterProvider: session IDs and cookie values are returned
 * unchanged, and the response-header and cookie hooks do nothing. A subclass that overrides only
 * one of encodeCookie and decodeCookie breaks the round trip, because the two would no longer be
 * inverses. The provider mark is the runtime class name.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.SessionPrivilegeFilterProvider;
import com.fr.stable.fun.mark.API;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * 负责对会话中的数据进行加密和解密
 */
@API(level = 1)
public abstract class AbstractSessionPrivilegeFilter extends AbstractProvider implements SessionPrivilegeFilterProvider {

    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public int layerIndex() {
        return -1;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }

    @Override
    public String encodeSessionID(String sessionID) {
        // Because this is the identity, an encoded session ID equals the raw one.
        return sessionID;
    }

    @Override
    public String encodeCookie(String cookie) {
        return cookie;
    }

    @Override
    public String decodeCookie(String cookie) {
        return cookie;
    }

    @Override
    public void addSecurityResponseHeader(HttpServletResponse res) {

    }

    @Override
    public void enhanceCookie(Cookie cookie, HttpServletResponse res) {

    }

    /**
     * The times argument, like the cookies, is not used by this empty default.
     */
    @Override
    public void enhanceCookie(Cookie[] cookies, HttpServletResponse res, int times) {

    }
}
