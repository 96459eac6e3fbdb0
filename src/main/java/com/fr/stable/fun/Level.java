package com.fr.stable.fun;

public interface Level {

    int currentAPILevel();
}
