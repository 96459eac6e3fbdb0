package com.fr.base;

public interface Painter {
}
