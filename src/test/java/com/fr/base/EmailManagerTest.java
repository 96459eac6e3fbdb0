/*
 * Tests EmailManager against a GreenMail SMTP server on a free local port. It covers sending with
 * copies, attachments and inline images, the send overloads, and mail properties from the default
 * processor or a plugin named in extra.xml. It also covers a per-address daily frequency limit,
 * the test mail and host casing, settings round trips through XML, JSON and ConfigManager, and
 * mail users from the registered PlatformProvider. manager() builds each test's sender and
 * registers its login on the server. emailCount reads the send counter so a test can compare it
 * before and after.
 */
package com.fr.base;

import com.fr.base.platform.PlatformProvider;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.record.FunctionRecorderManager;
import com.fr.stable.CodeUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.impl.AbstractEmailProcessor;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;

public class EmailManagerTest {
    @Rule
    public final GreenMailRule mail = new GreenMailRule(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private EmailManager manager() {
        // The session logs in as the sender address with the password (MailAuthenticator).
        mail.setUser("from@x.com", "from@x.com", "p");
        EmailManager m = new EmailManager();
        m.setMailHost("127.0.0.1");
        // The port is known only once the rule has started the server, and manager() is only
        // called inside tests.
        m.setPort(String.valueOf(mail.getSmtp().getPort()));
        m.setUser("u");
        m.setPassword("p");
        m.setFromEmailAddress("from@x.com");
        return m;
    }

    private File file(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static int emailCount() {
        // The recorder's toString is parsed as JSON, and the value under key "1" is the counter
        // one send raises by one; optInt gives 0 when the key is absent.
        return new org.json.JSONObject(FunctionRecorderManager.getInstance().toString()).optInt("1");
    }

    private static MimeMultipart body(MimeMessage msg) throws Exception {
        // Every message these tests send is multipart, so the content is cast straight to
        // MimeMultipart.
        return (MimeMultipart) msg.getContent();
    }

    @Test
    public void sendReachesEveryRecipientWithAttachmentsAndInlineImages() throws Exception {
        int before = emailCount();
        File a = file("a.txt", "A"), img = file("i.png", "I");
        // Arguments in order: to, cc, bcc, a null sender override, subject, text, two file
        // attachments, and the same image twice as inline images.
        manager().send("to@x.com", "cc@x.com", "bcc@x.com", null, "Grüße", "l1\nl2",
                new File[]{a, file("b.txt", "B")}, Arrays.asList(img, img));
        assertEquals(before + 1, emailCount());
        MimeMessage[] got = mail.getReceivedMessages();
        // One delivery per recipient address, bcc included, makes three messages.
        assertEquals(3, got.length);
        // The non-ASCII subject is sent MIME-encoded and decodes back to the original text.
        assertTrue(got[0].getHeader("Subject")[0].startsWith("=?"));
        assertEquals("Grüße", got[0].getSubject());
        assertEquals("from@x.com", ((InternetAddress) got[0].getFrom()[0]).getAddress());
        // The bcc recipient got the mail, but no Bcc header was sent with it.
        assertNull(got[0].getHeader("Bcc"));
        MimeMultipart mp = body(got[0]);
        // Five parts: the HTML text, two inline images and two files.
        assertEquals(5, mp.getCount());
        String html = (String) mp.getBodyPart(0).getContent();
        // Newlines in the text become <br> in the HTML part.
        assertTrue(html.startsWith("l1<br>l2"));
        for (int i = 1; i < 3; i++) {
            String cid = mp.getBodyPart(i).getHeader("Content-ID")[0];
            // Content-ID values are wrapped in angle brackets; dropping the first and last
            // character gives the id the HTML refers to as cid.
            assertTrue(html.contains("cid:" + cid.substring(1, cid.length() - 1) + "\""));
        }
        assertEquals("a.txt", mp.getBodyPart(3).getFileName());
        // The second attachment comes back with its text, B.
        assertEquals("B", mp.getBodyPart(4).getContent());

        // A single File, a String[] of paths, a single inline image and a charset argument.
        mail.purgeEmailFromAllMailboxes();
        // This overload takes a sender override, a single File, a charset string, a single inline
        // image and a final flag.
        manager().send("to@x.com", null, null, "me@x.com", "s", "中文", a, "charset=gbk", img, false);
        manager().send("to@x.com", null, null, null, "s", "c", new String[]{a.getPath()}, null);
        got = mail.getReceivedMessages();
        // The fourth argument replaces the configured sender in From.
        assertEquals("me@x.com", ((InternetAddress) got[0].getFrom()[0]).getAddress());
        mp = body(got[0]);
        // The charset argument reaches the text part's content type.
        assertTrue(mp.getBodyPart(0).getContentType().contains("gbk"));
        // With one inline image the HTML is the text, a <br /> and an img tag pointing at its cid.
        assertTrue(((String) mp.getBodyPart(0).getContent()).startsWith("中文<br /> <img src=\"cid:"));
        // The attachment follows the text and the image, so it is part 2.
        assertEquals("a.txt", mp.getBodyPart(2).getFileName());
        // When files are given as path strings, the attachment's file name is the whole path
        // passed in.
        assertEquals(a.getPath(), body(got[1]).getBodyPart(1).getFileName());
    }

    /**
     * Plugin processor named in extra.xml: it prefixes encoded text with [p] and builds mail
     * properties through the default processor, but with the static port, so the real server is
     * reached whatever port the manager holds.
     */
    public static class PluginProcessor extends AbstractEmailProcessor {
        /**
         * Static so the test can set it without holding the instance the manager uses.
         */
        static int port;

        @Override
        public String encodeEmailText(String content) {
            return "[p]" + content;
        }

        public Map<String, Object> loadMailProperties(String host, String encryption, String port, String from, String pw) {
            return EmailManager.DefaultEmailProcessor.getInstance().loadMailProperties(host, encryption,
                    String.valueOf(PluginProcessor.port), from, pw);
        }
    }

    @Test
    public void mailPropertiesComeFromTheDefaultOrAPluginProcessor() throws Exception {
        EmailManager.DefaultEmailProcessor p = EmailManager.DefaultEmailProcessor.getInstance();
        Map<String, Object> tls = p.loadMailProperties("h", "tls", "25", "f@x.com", "p");
        // tls in lower case turns on STARTTLS.
        assertEquals("true", tls.get("mail.smtp.starttls.enable"));
        // SSL in upper case sets the JDK SSL socket factory on the given port, here 465.
        Map<String, Object> ssl = p.loadMailProperties("h", "SSL", "465", "f@x.com", "p");
        assertEquals("javax.net.ssl.SSLSocketFactory", ssl.get("mail.smtp.socketFactory.class"));
        assertEquals("465", ssl.get("mail.smtp.socketFactory.port"));

        File root = tmp.newFolder("plugin");
        Files.write(new File(root, "extra.xml").toPath(), ("<ExtraClassManager><EmailProcessor class=\""
                + PluginProcessor.class.getName() + "\"/></ExtraClassManager>").getBytes("UTF-8"));
        // An env with extra.xml makes the manager use PluginProcessor.
        FRContext.setCurrentEnv(new LocalEnv(root.getPath()));
        try {
            PluginProcessor.port = mail.getSmtp().getPort();
            EmailManager m = manager();
            // Port 1 would not reach the server, so a delivery shows that the plugin's port
            // replaced it.
            m.setPort("1");
            m.send("to@x.com", "s", "c");
            // The subject went through encodeEmailText, so s arrives as [p]s.
            assertEquals("[p]s", mail.getReceivedMessages()[0].getSubject());
        } finally {
            // A new env without extra.xml, so later tests use the default processor.
            FRContext.setCurrentEnv(new LocalEnv(tmp.newFolder().getPath()));
        }
    }

    @Test
    public void frequencyLimitLeavesOutAddressesOverTheDailyLimit() throws Exception {
        EmailManager m = manager();
        // At most two mails per address per day for sends that are counted.
        m.setTemplateFrequencyLimit(2);
        for (int i = 0; i < 3; i++) {
            // The final argument false keeps these three sends out of the count, so all arrive.
            m.send("limited@x.com", null, null, null, "s", "c", null, null, false);
        }
        // Not counted so far: two more reach the address, the third only the copy.
        for (int i = 0; i < 3; i++) {
            m.send("limited@x.com", "copy@x.com", null, null, "s", "c", null, null, true);
        }
        MimeMessage[] got = mail.getReceivedMessages();
        // 3 uncounted, then two counted sends to the limited address and their two copies, then
        // one copy alone: 3 + 2 + 2 + 1 = 8.
        assertEquals(3 + 2 + 2 + 1, got.length);
        // In the eighth message the limited address is left out of To entirely, so only the Cc
        // remains.
        assertNull(got[7].getRecipients(Message.RecipientType.TO));
        assertEquals("copy@x.com", got[7].getRecipients(Message.RecipientType.CC)[0].toString());
    }

    @Test
    public void testMailHostCasingAndValidity() throws Exception {
        EmailManager m = manager();
        // Registers the locale files so getLocText can resolve the success text, which is expected
        // to be the English one.
        StableFactory.registerLocaleFile(new String[]{"com/fr/general/locale/fr"});
        m.sendTestMail("t@x.com");
        String text = (String) body(mail.getReceivedMessages()[0]).getBodyPart(0).getContent();
        assertEquals(Inter.getLocText("ReportServerP-Congratulation_Email_Test_Success"), text);
        assertTrue(text.startsWith("Congratulations"));
        // A manager with host, port, user and sender counts as valid, and a bare one does not.
        assertTrue(m.isEmailConfigValid());
        assertFalse(new EmailManager().isEmailConfigValid());
        // Host casing: Smtp.host is expected back as SMTP.host, while a bare smtp stays in lower
        // case.
        m.setMailHost("Smtp.host");
        assertEquals("SMTP.host", m.getMailHost());
        m.setMailHost("smtp");
        assertEquals("smtp", m.getMailHost());
    }

    @Test
    public void settingsRoundTripThroughXmlJsonAndConfigManager() throws Exception {
        EmailManager m = manager();
        m.setEncryptionMethod("SSL");
        m.setContactsTableDataName("ds");
        m.setContactsNameCol("n");
        m.setContactsAddressCol("a");
        m.setContactsFullNameCol("f");
        m.setTemplateFrequencyLimit(5);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(new PrintWriter(out));
        m.writeXML(writer);
        writer.flush();
        String xml = out.toString();
        // The password is written in the form CodeUtils.passwordEncode gives, never as the plain
        // value.
        assertTrue(xml.contains("password=\"" + CodeUtils.passwordEncode("p") + "\""));
        assertFalse(xml.contains("password=\"p\""));
        EmailManager read = new EmailManager();
        // readXMLObject reads the root element with the new manager, so read holds what m wrote.
        XMLableReader.create(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8").readXMLObject(read);
        // createJSON carries every field but the limit, the password in plain text.
        String json = m.createJSON().toString();
        assertTrue(json.contains("\"passWord\":\"p\""));
        // Equal JSON shows every field createJSON carries came through XML; the limit is checked
        // on its own because the JSON lacks it.
        assertEquals(json, read.createJSON().toString());
        assertEquals(5, read.getTemplateFrequencyLimit());

        String root = tmp.newFolder("env").getPath();
        FRContext.setCurrentEnv(new LocalEnv(root));
        // Stores m in the env's ConfigManager and writes it; setting the same env again then
        // forces a new ConfigManager read from disk.
        ConfigManager.getProviderInstance().setEmailManager(m);
        FRContext.getCurrentEnv().writeResource(ConfigManager.getProviderInstance());
        FRContext.setCurrentEnv(new LocalEnv(root));
        assertEquals(json, ConfigManager.getProviderInstance().getEmailManager().createJSON().toString());
    }

    @Test
    public void mailUsersComeFromThePlatformProvider() throws Exception {
        EmailManager m = new EmailManager();
        StableFactory.registerMarkedObject("PlatformProvider", null);
        // With no PlatformProvider registered, the user list is empty instead of failing.
        assertEquals(0, m.getAllMailUsers().length());
        final JSONArray users = new JSONArray().put(new JSONObject().put("text", "ann").put("value", "ann@x.com"))
                .put(new JSONObject().put("text", "bob"));
        // Records the flag the provider was last asked with.
        final Boolean[] asked = new Boolean[1];
        StableFactory.registerMarkedObject("PlatformProvider", new PlatformProvider() {
            public JSONArray getAllMailUsers(Boolean createPassword) {
                asked[0] = createPassword;
                return users;
            }
        });
        try {
            assertEquals(2, m.getAllMailUsers(true).length());
            // getAllMailUsers(true) passes its flag on to the provider.
            assertTrue(asked[0]);
            assertEquals(1, m.getAllUsersMap().size());
            // getAllUsersMap asks the provider with false, and only one of the two users ends up
            // in the map.
            assertFalse(asked[0]);
            assertEquals("ann@x.com", m.getAddress("ann"));
            // For a user without a value the address comes back as the string "null", not a null
            // reference.
            assertEquals("null", m.getAddress("bob"));
        } finally {
            // Unregistering again so later tests see no provider.
            StableFactory.registerMarkedObject("PlatformProvider", null);
        }
    }
}
