package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * html安全拦截Filter
 *
 */
public interface SessionPrivilegeFilterProvider extends Mutable {

    /**
     * Named XML_TAG, where the other hooks use MARK_STRING.
     */
    public static final String XML_TAG = "SessionPrivilegeFilterProvider";

    public static final int CURRENT_LEVEL = 1;

    /**
     * 在response头部增加header
     * @param response ———— response
     */
    public void addSecurityResponseHeader(HttpServletResponse response);

    /**
     * 过滤响应，在sessin中加一些特征
     * @param request ——— request
     * @param response——— response
     */
    public void filterSession(HttpServletRequest request, HttpServletResponse response);

    /**
     * Encode session id, before output.
     * @param sessionID
     * @return
     */
    public String encodeSessionID(String sessionID);

    /**
     * Encode cookie, before output.
     * @param str
     * @return
     */
    public String encodeCookie(String str);

    /**
     * Decode cookie, before input.
     * @param str
     * @return the cookie.
     */
    public String decodeCookie(String str);

    /**
     * 增强cookie
     * @param cookie
     * @param response
     */
    @Deprecated
    public void enhanceCookie(Cookie cookie, HttpServletResponse response);

    /**
     * Handles several cookies in one call. The meaning of key is left to implementations.
     */
    public void enhanceCookie(Cookie[] cookie, HttpServletResponse response, int key);
}
