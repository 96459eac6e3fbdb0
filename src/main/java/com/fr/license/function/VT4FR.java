/*
 * Maps each licensed feature to its FUNC constant from com.fr.general.VT4FR so callers can gate a
 * feature with checkSupport(). A check passes only when the constant is non-null, the license
 * bytes from LicUtils are accepted by isLicAvailable, and the FUNC reports support itself.
 */
package com.fr.license.function;

import com.fr.general.FUNC;
import com.fr.general.RegistEditionException;
import com.fr.stable.LicUtils;

public enum VT4FR {

    WorkBook(com.fr.general.VT4FR.WORK_BOOK),
    MultiEnv(com.fr.general.VT4FR.MULTI_ENV),
    SourceRelation(com.fr.general.VT4FR.SOURCE_RELATION),
    ParameterInterface(com.fr.general.VT4FR.PARAMETER_INTERFACE),
    Privilege(com.fr.general.VT4FR.PRIVILIGE),
    OnlineWrite(com.fr.general.VT4FR.ONLINE_WRITE),
    AdvancedFormula(com.fr.general.VT4FR.ADVANCED_FORMULA),
    DynamicChart(com.fr.general.VT4FR.DYNAMIC_CHART),
    Schedule(com.fr.general.VT4FR.SCHEDULE),
    RemoteDesign(com.fr.general.VT4FR.REMOTE_DESIGN),
    Poly(com.fr.general.VT4FR.POLY),
    InteractiveChart(com.fr.general.VT4FR.INTERACTIVE_CHART),
    ChartMap(com.fr.general.VT4FR.CHART_MAP),
    DataAnalysis(com.fr.general.VT4FR.DATA_ANALYSIS),
    MobileShow(com.fr.general.VT4FR.MOBILE_SHOW),
    MultiExcelImport(com.fr.general.VT4FR.MUITI_EXCEL_IMPORT),
    FsBI(com.fr.general.VT4FR.FS_BI),
    MobileBI(com.fr.general.VT4FR.MOBILE_BI),
    Form(com.fr.general.VT4FR.FORM),
    MultiDataReport(com.fr.general.VT4FR.MULTI_DATA_REPORT),
    MultiPrivilege(com.fr.general.VT4FR.MULTI_PRIVILEGE),
    EssBase(com.fr.general.VT4FR.ESSBASE),
    SSAS(com.fr.general.VT4FR.SSAS),
    HANA(com.fr.general.VT4FR.HANA),
    PrintExport(com.fr.general.VT4FR.FLASH_PRINT);


    /**
     * Set once by the constructor and never reassigned; it may be null if the matching general
     * constant is null, which checkSupport treats as unsupported.
     */
    private FUNC func;

    VT4FR(FUNC func) {
        this.func = func;
    }

    /**
     * 检查该功能此版本中是否支持
     *
     * @throws RegistEditionException 该版本不支持该功能
     */
    public void checkSupport() {
        // The null test comes first so that the short-circuit skips func.support() when func is
        // null; failing any one of the three conditions throws, so a valid license alone is not
        // enough.
        if (func == null || !com.fr.general.VT4FR.isLicAvailable(LicUtils.getBytes()) || !func.support()) {
            throw new RegistEditionException(func);
        }
    }
}
