package com.fr.web.factory;

public class WebUnitManager {

    public static WebUnitManager getInstance() {
        return null;
    }

    public void registerFiles4WebUnitTest(String[] files) {
    }
}
