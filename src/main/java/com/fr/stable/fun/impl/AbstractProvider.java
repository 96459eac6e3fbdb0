package com.fr.stable.fun.impl;

public abstract class AbstractProvider {
}
