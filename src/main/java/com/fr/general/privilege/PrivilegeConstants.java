package com.fr.general.privilege;

/**
 * Names used in logs for users and roles that are not known.
 */
public class PrivilegeConstants {

    /**
     * User of a session nobody logged in to.
     */
    public static final String USER_UNLOGIN = "unlogin";

    /**
     * Role of a user nobody logged in as.
     */
    public static final String ROLE_UNKNOWN = "unknown";

    /**
     * Role of a logged-in user without authority or position.
     */
    public static final String ROLE_UNDEFINED = "undefined";
}
