package com.fr.base.platform;

import com.fr.json.JSONArray;

public interface PlatformProvider {

    JSONArray getAllMailUsers(Boolean createPassword);
}
