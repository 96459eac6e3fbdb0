package com.fr.stable.bridge;

public class Aggregate {

    public Aggregate(String[] files, Transmitter transmitter) {
    }

    public Aggregate() {
    }
}
