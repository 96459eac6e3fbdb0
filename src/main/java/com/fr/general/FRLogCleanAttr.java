package com.fr.general;

public class FRLogCleanAttr {

    public int getFrLogCleanRate() {
        return 0;
    }
}
