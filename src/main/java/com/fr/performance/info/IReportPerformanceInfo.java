package com.fr.performance.info;

/**
 * Declares no members; EmptyInfoFactory hands out one shared empty instance.
 */
public interface IReportPerformanceInfo {
}
