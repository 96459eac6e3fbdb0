package com.fr.general;

/**
 * The log settings a server configuration hands out. Nothing reads any of them yet.
 */
public class LogConfig {
}
