package com.fr.base.chart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chart data shown in the web pages, kept per session.
 */
public class ChartWebSource {

    // session id -> (chart id -> chart data)
    private static ConcurrentHashMap<String, Map<String, Object>> chartMap = new ConcurrentHashMap<String, Map<String, Object>>();

    public static void put(String sessionID, String chartID, Object chart) {
        Map<String, Object> charts = chartMap.get(sessionID);
        if (charts == null) {
            charts = new ConcurrentHashMap<String, Object>();
            // Another thread may have added this session's map since the get above. putIfAbsent
            // keeps one map per session, so a chart is never put into a map that is then dropped.
            Map<String, Object> old = chartMap.putIfAbsent(sessionID, charts);
            if (old != null) {
                charts = old;
            }
        }
        charts.put(chartID, chart);
    }

    public static Object get(String sessionID, String chartID) {
        // A null session or chart id finds nothing, because ConcurrentHashMap throws on null keys.
        Map<String, Object> charts = sessionID == null ? null : chartMap.get(sessionID);
        return charts == null || chartID == null ? null : charts.get(chartID);
    }

    /**
     * Drops all chart data of the session.
     */
    public static void clear(String sessionID) {
        if (sessionID != null) {
            chartMap.remove(sessionID);
        }
    }
}
