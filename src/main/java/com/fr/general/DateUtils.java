package com.fr.general;

import java.util.Date;

public class DateUtils {

    public static String getDate2AllIncludeSSS(Date date) {
        return null;
    }
}
