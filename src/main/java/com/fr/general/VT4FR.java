package com.fr.general;

public class VT4FR {

    public static final FUNC WORK_BOOK = null;

    public static final FUNC MULTI_ENV = null;

    public static final FUNC SOURCE_RELATION = null;

    public static final FUNC PARAMETER_INTERFACE = null;

    public static final FUNC PRIVILIGE = null;

    public static final FUNC ONLINE_WRITE = null;

    public static final FUNC ADVANCED_FORMULA = null;

    public static final FUNC DYNAMIC_CHART = null;

    public static final FUNC SCHEDULE = null;

    public static final FUNC REMOTE_DESIGN = null;

    public static final FUNC POLY = null;

    public static final FUNC INTERACTIVE_CHART = null;

    public static final FUNC CHART_MAP = null;

    public static final FUNC DATA_ANALYSIS = null;

    public static final FUNC MOBILE_SHOW = null;

    public static final FUNC MUITI_EXCEL_IMPORT = null;

    public static final FUNC FS_BI = null;

    public static final FUNC MOBILE_BI = null;

    public static final FUNC FORM = null;

    public static final FUNC MULTI_DATA_REPORT = null;

    public static final FUNC MULTI_PRIVILEGE = null;

    public static final FUNC ESSBASE = null;

    public static final FUNC SSAS = null;

    public static final FUNC HANA = null;

    public static final FUNC FLASH_PRINT = null;

    public static boolean isLicAvailable(byte[] bytes) {
        return false;
    }
}
