package com.fr.base.platform;

import com.fr.json.JSONArray;

/**
 * Handed in by the platform that hosts this library, registered with StableFactory under the mark
 * "PlatformProvider".
 */
public interface PlatformProvider {

    /**
     * @param createPassword whether the users' passwords are to be created as well
     * @return one JSON object per mail user, with the user name as "text" and the address as "value"
     */
    JSONArray getAllMailUsers(Boolean createPassword);
}
