package com.fr.general.privilege;

public class PrivilegeConstants {

    public static final String USER_UNLOGIN = null;

    public static final String ROLE_UNKNOWN = null;

    public static final String ROLE_UNDEFINED = null;
}
