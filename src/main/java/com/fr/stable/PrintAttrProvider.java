package com.fr.stable;

/**
 * The print settings of the server configuration.
 */
public interface PrintAttrProvider {
}
