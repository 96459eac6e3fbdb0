package com.fr.general;

import java.io.IOException;

public class AppContentGenerator {

    public static String generateAppContent() throws IOException {
        return null;
    }
}
