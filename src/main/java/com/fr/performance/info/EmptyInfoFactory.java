package com.fr.performance.info;

/**
 * The factory installed until a real one is registered. It hands out shared infos that keep
 * nothing.
 */
public class EmptyInfoFactory implements IPerformanceInfoFactory {

    private static final EmptyInfoFactory INSTANCE = new EmptyInfoFactory();

    /**
     * Every create call returns one of these two shared objects, so callers get the same instance
     * each time and must keep no state on it.
     */
    private static final IReportPerformanceInfo EMPTY_REPORT_INFO = new IReportPerformanceInfo() {
    };

    private static final IRuntimeInfo EMPTY_RUNTIME_INFO = new IRuntimeInfo() {
        // Nothing to clear.
        public void reset() {
        }
    };

    private EmptyInfoFactory() {
    }

    public static EmptyInfoFactory getInstance() {
        return INSTANCE;
    }

    public IReportPerformanceInfo createReportInfo() {
        return EMPTY_REPORT_INFO;
    }

    public IRuntimeInfo createRuntimeInfo() {
        return EMPTY_RUNTIME_INFO;
    }
}
