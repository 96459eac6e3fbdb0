package com.fr.stable.web;

/**
 * Where the web resources of a request are served from.
 */
public interface Repository {
}
