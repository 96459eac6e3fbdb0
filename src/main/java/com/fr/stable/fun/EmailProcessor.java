package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

import java.util.Map;

/**
 * Plugin hook for sending mail, registered as the single "EmailProcessor": encodes the subject and
 * file names, gives the charset of the address names and the JavaMail session properties.
 */
public interface EmailProcessor extends Immutable {

    /**
     * Encodes a mail subject or an attached file name.
     */
    String encodeEmailText(String content);

    /**
     * Charset used to encode the personal names in mail addresses.
     */
    String charset();

    /**
     * @return the JavaMail properties of the session; "mail.user" and "mail.password" log in
     */
    Map<String, Object> loadMailProperties(String host, String encryption, String port, String fromEmailAddress, String password);
}
