package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * The date as yyyyMMddHHmmssSSS, fit for a file name.
     */
    public static String getDate2AllIncludeSSS(Date date) {
        // SimpleDateFormat is not thread-safe, hence a new one per call. The result is always 17
        // digits.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
    }
}
