package com.fr.performance.info;

public class EmptyInfoFactory implements IPerformanceInfoFactory {

    public static EmptyInfoFactory getInstance() {
        return null;
    }

    public IReportPerformanceInfo createReportInfo() {
        return null;
    }

    public IRuntimeInfo createRuntimeInfo() {
        return null;
    }
}
