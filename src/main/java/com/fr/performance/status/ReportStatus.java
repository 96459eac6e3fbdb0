package com.fr.performance.status;

public enum ReportStatus {
    /**
     * The only status defined, so a switch over this enum has one case.
     */
    INIT;
}
