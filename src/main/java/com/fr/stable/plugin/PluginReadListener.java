/*
 * A listener told of a successful plugin read, with the status NORMAL or LAZY.
 */
package com.fr.stable.plugin;

public interface PluginReadListener {

    void success(PluginReadListener.Status status);

    public enum Status {
        NORMAL, LAZY;
    }
}
