package com.fr.web.core.A;

public class BD {

    public BD() {
    }
}
