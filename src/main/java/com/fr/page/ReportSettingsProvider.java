package com.fr.page;

import com.fr.general.Background;
import com.fr.stable.ColumnRow;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Page, paper, print and background settings of a report, persisted as XML through XMLable.
 * Redeclaring clone and equals makes them part of this contract, so settings can be copied and
 * compared through the interface alone.
 */
public interface ReportSettingsProvider extends XMLable {

    ColumnRow getWriteFrozenColumnRow();

    void setWriteFrozenColumnRow(ColumnRow writeFrozenColumnRow);

    void setPaperSetting(PaperSettingProvider paperSetting);

    PaperSettingProvider getPaperSetting();

    int getPageOrder();

    void setPageOrder(int order);

    int getShrinkToFitMode();

    void setShrinkToFitMode(int shrinkToFitMode);

    boolean isHorizontalCenterOnPage();

    void setHorizontalCenterOnPage(boolean isHorizontalCenterOnPage);

    boolean isVerticalCenterOnPage();

    void setVerticalCenterOnPage(boolean isVerticalCenterOnPage);

    int getFirstPageNumber();

    void setFirstPageNumber(int firstPageNumber);

    /**
     * A single background, with separate flags below deciding its use in preview, printing and
     * export.
     */
    Background getBackground();

    void setBackground(Background background);

    boolean isPreviewBackground();

    void setPreviewBackground(boolean previewBackground);

    boolean isPrintBackground();

    void setPrintBackground(boolean printBackground);

    boolean isExportBackground();

    void setExportBackground(boolean exportBackground);

    UNIT getHeaderHeight();

    void setHeaderHeight(UNIT headerHeight);

    UNIT getFooterHeight();

    void setFooterHeight(UNIT footerHeight);

    /**
     * Reads the xml
     *
     * @param reader the given reader
     */
    void readXML(XMLableReader reader);

    /**
     * Writes the xml
     *
     * @param writer the given writer
     */
    void writeXML(XMLPrintWriter writer);

    /**
     * Clone.
     *
     * @return the clone.
     * @throws CloneNotSupportedException if clone throws a exception.
     */
    Object clone() throws CloneNotSupportedException;

    /**
     * Judge whether to be equals.
     *
     * @param obj the object to compare with.
     * @return returns {@code true} if two objects are equal, {@code false} otherwise.
     */
    boolean equals(Object obj);
}
