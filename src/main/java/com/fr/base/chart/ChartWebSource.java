package com.fr.base.chart;

public class ChartWebSource {

    public static void clear(String sessionID) {
    }
}
