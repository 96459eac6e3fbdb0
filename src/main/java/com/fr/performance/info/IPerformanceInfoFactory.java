package com.fr.performance.info;

/**
 * EmptyInfoFactory answers both calls with shared instances that hold nothing.
 */
public interface IPerformanceInfoFactory {

    IReportPerformanceInfo createReportInfo();

    IRuntimeInfo createRuntimeInfo();
}
