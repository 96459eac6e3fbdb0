package com.fr.web.core;

import com.fr.stable.fun.Service;

public class ReportDispatcher {

    public static void registerGroupService(Service[] services) {
    }
}
