package com.fr.general;

public class FUNC {

    public boolean support() {
        return false;
    }
}
