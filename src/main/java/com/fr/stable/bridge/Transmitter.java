package com.fr.stable.bridge;

public interface Transmitter {
}
