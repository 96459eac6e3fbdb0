/*
 * Declares the product functions as FUNC constants and checks licence bytes. Each FUNC's support()
 * passes LicUtils.getBytes() to isLicAvailable, so every function here rests on the same check. A
 * licence that reads and verifies opens all of them, and none is checked by its own name.
 */
package com.fr.general;

import com.fr.stable.LicUtils;

import java.util.Properties;

/**
 * The functions of the product a licence can open.
 */
public class VT4FR {

    /**
     * Each name is only the text toString() gives, as in RegistEditionException's message; it
     * plays no part in the licence check.
     */
    public static final FUNC WORK_BOOK = new FUNC("WORK_BOOK");

    public static final FUNC MULTI_ENV = new FUNC("MULTI_ENV");

    public static final FUNC SOURCE_RELATION = new FUNC("SOURCE_RELATION");

    public static final FUNC PARAMETER_INTERFACE = new FUNC("PARAMETER_INTERFACE");

    public static final FUNC PRIVILIGE = new FUNC("PRIVILIGE");

    public static final FUNC ONLINE_WRITE = new FUNC("ONLINE_WRITE");

    public static final FUNC ADVANCED_FORMULA = new FUNC("ADVANCED_FORMULA");

    public static final FUNC DYNAMIC_CHART = new FUNC("DYNAMIC_CHART");

    public static final FUNC SCHEDULE = new FUNC("SCHEDULE");

    public static final FUNC REMOTE_DESIGN = new FUNC("REMOTE_DESIGN");

    public static final FUNC POLY = new FUNC("POLY");

    public static final FUNC INTERACTIVE_CHART = new FUNC("INTERACTIVE_CHART");

    public static final FUNC CHART_MAP = new FUNC("CHART_MAP");

    public static final FUNC DATA_ANALYSIS = new FUNC("DATA_ANALYSIS");

    public static final FUNC MOBILE_SHOW = new FUNC("MOBILE_SHOW");

    public static final FUNC MUITI_EXCEL_IMPORT = new FUNC("MUITI_EXCEL_IMPORT");

    public static final FUNC FS_BI = new FUNC("FS_BI");

    public static final FUNC MOBILE_BI = new FUNC("MOBILE_BI");

    public static final FUNC FORM = new FUNC("FORM");

    public static final FUNC MULTI_DATA_REPORT = new FUNC("MULTI_DATA_REPORT");

    public static final FUNC MULTI_PRIVILEGE = new FUNC("MULTI_PRIVILEGE");

    public static final FUNC ESSBASE = new FUNC("ESSBASE");

    public static final FUNC SSAS = new FUNC("SSAS");

    public static final FUNC HANA = new FUNC("HANA");

    public static final FUNC FLASH_PRINT = new FUNC("FLASH_PRINT");

    /**
     * Whether bytes are a product licence whose signature verifies.
     */
    public static boolean isLicAvailable(byte[] bytes) {
        Properties lic = LicUtils.readLic(bytes);
        // A null result from readLic gives false without calling verify.
        return lic != null && LicUtils.verify(lic);
    }
}
