package com.fr.general;

public class LogConfig {
}
