package com.fr.stable.fun;

/**
 * A web service a module or a plugin registers with the server.
 */
public interface Service {
}
