package com.fr.stable.web;

public class ServletContext {

    public static void addServletContextListener(ServletContextListener listener) {
    }
}
