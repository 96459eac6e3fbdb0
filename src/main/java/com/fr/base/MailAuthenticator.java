package com.fr.base;

public class MailAuthenticator extends javax.mail.Authenticator {

    public MailAuthenticator(String user, String password) {
    }

    public MailAuthenticator() {
    }
}
