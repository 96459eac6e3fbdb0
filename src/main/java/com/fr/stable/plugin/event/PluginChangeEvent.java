package com.fr.stable.plugin.event;

public class PluginChangeEvent {
}
