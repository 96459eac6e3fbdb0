package com.fr.stable.fun;

/**
 * How reports are fitted to the browser window, as set in the server configuration.
 */
public interface ReportFitAttrProvider {
}
