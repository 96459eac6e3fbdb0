package com.fr.stable.fun;

public interface Service {
}
