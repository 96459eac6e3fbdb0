package com.fr.stable.web;

/**
 * Marks an object that serves requests chosen by their op and cmd parameters.
 */
public interface RequestCMDReceiver {
}
