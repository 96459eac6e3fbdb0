package com.fr.stable.web;

public class ServletContextAdapter implements ServletContextListener {

    public void onServletStart() {
    }

    public void onServletStop() {
    }
}
