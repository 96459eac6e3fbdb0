/*
 * An empty style type, stored by name in ConfigManager's style map.
 */
package com.fr.base;

public class Style {
}
