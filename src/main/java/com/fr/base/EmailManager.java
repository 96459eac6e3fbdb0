/*
 * Holds SMTP settings, contacts-table column names and a per-address send limit, stores them as
 * XML attributes and exports them as JSON, and sends HTML mail through JavaMail. A send call
 * resolves TO addresses (counting them in a static map that every instance shares), CC, BCC and
 * the sender. It then builds an HTML body with optional inline images and file attachments,
 * connects, and transmits to all recipients at once. Session properties are built once from the
 * current settings, by a plugin EmailProcessor or the nested default, and are cached until
 * resetMailProperties is called. A static initializer clears the send counts daily just after
 * midnight and whenever the environment changes.
 */
package com.fr.base;

import com.fr.base.platform.PlatformProvider;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.CodeUtils;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.EmailProcessor;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.impl.AbstractEmailProcessor;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 系统邮件管理，需要保存，调用邮件发送之前需要填好相关邮件发送配置项
 */
public class EmailManager implements XMLable {
    /**
     * Set through setMailHost, which normalizes the case of "smtp"; also used as the host in the
     * fallback connect.
     */
    private String mailHost = null;
    /**
     * Only this field decides isEmailConfigValid; it is also the sender's display name and the
     * user for the fallback connect.
     */
    private String user = null;
    /**
     * Written to XML through CodeUtils.passwordEncode and read back through passwordDecode; it
     * also goes into the session properties.
     */
    private String password = null;
    /**
     * Default sender when a send call gives no from; the default processor also uses it as
     * mail.user, the authenticator's login name.
     */
    private String fromEmailAddress = null;//发件人邮箱
    /**
     * Kept as a string and copied into mail.smtp.port; with SSL it is also the socket factory
     * port.
     */
    private String port = "25"; //邮箱服务器端口
    /**
     * Matched case-insensitively: "TLS" turns on STARTTLS, "SSL" uses an SSL socket factory, and
     * any other value sets neither.
     */
    private String encryption = "TLS"; //加密方式

    /*通讯录，采用先建立一个字典数据集datasource名称>角色名称>邮箱地址，如果通讯录不为空的话*/
    private String contactsTableDataName = null;
    private String contactsNameCol = null;
    private String contactsAddressCol = null;          // 联系人邮箱地址列
    private String contactsFullNameCol = null;        // 联系人全名列

    /**
     * Zero or less turns the limit off; a positive value is the most sends one address may get per
     * day from sends that ask for the limit.
     */
    private int templateFrequencyLimit = 0; // 对同一个邮箱发件频率限制

    // 默认名称
    private static final String DEFAULT_NAME = "templateImage";
    /**
     * Length of "SMTP", used by setMailHost to cut out the matched text.
     */
    private static final int SMTP_LENGTH = 4;


    // 以JavaMail方式发送邮件时的属性
    private transient Properties mailProperties;
    /**
     * Shared instance returned by getInstance; the constructor is public, so other instances can
     * exist and still share FREQUENCY_MAP.
     */
    private static EmailManager emailManager = new EmailManager();
    // 频率限制map
    private static final ConcurrentHashMap<String, Integer> FREQUENCY_MAP = new ConcurrentHashMap<String, Integer>(16);

    /**
     * One scheduler thread whose only task is the daily clear of FREQUENCY_MAP.
     */
    private static final ScheduledExecutorService SERVICE;

    static {
        SERVICE = Executors.newSingleThreadScheduledExecutor();
        // Computes the first run: if it is now 15:30 on day D, the calendar moves to D+1 00:00:01,
        // about 8.5 hours ahead. The millisecond field keeps its current value.
        Calendar calendar = Calendar.getInstance();
        // 设置当前时间为明天,清空map
        calendar.add(Calendar.DATE, 1);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 0, 0, 1);
        // Repeats every 86,400,000 ms, which is 24 hours, so each address's count starts again
        // each day.
        SERVICE.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                FREQUENCY_MAP.clear();
            }
        }, calendar.getTimeInMillis() - System.currentTimeMillis(), 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
        // A changed environment may bring new settings, so the counts are dropped there as well.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                FREQUENCY_MAP.clear();
            }
        });
        // Stops the scheduler when the JVM shuts down, so no further clears run.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                SERVICE.shutdown();
            }
        });
    }

    /**
     * 获得邮件管理实例
     *
     * @return 邮件管理实例
     */
    public static EmailManager getInstance() {
        return emailManager;
    }

    /**
     * Leaves every field at its declared default: port "25", encryption "TLS", limit 0 and the
     * rest null.
     */
    public EmailManager() {
    }

    /**
     * 获得邮件服务器监听的端口
     *
     * @return 服务器监听的端口。
     */
    public String getPort() {
        return port;
    }

    /**
     * 设置邮件服务器监听的端口。
     *
     * @param port 邮件服务器监听的端口
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * 获得加密方式
     *
     * @return 加密方式
     */
    public String getEncryptionMethod() {
        return encryption;
    }

    /**
     * 设置加密方式
     *
     * @param encryption 加密方式
     */
    public void setEncryptionMethod(String encryption) {
        this.encryption = encryption;
    }

    /**
     * 获得邮件服务器
     *
     * @return 服务器
     */
    public String getMailHost() {
        return mailHost;
    }

    /**
     * 设置邮件服务器
     *
     * @param mailHost 邮件服务器
     */
    public void setMailHost(String mailHost) {
        // smtp有可能被输成大小写混合的形式，先不区分大小写地找到smtp的位置，
        // 若其后还有内容则统一替换成大写SMTP；已经包含大写SMTP的不做处理
        if (mailHost.indexOf("SMTP") != -1) {
            // If "SMTP" is already upper case anywhere, the value is kept as given. A null
            // mailHost throws NullPointerException here.
            this.mailHost = mailHost;
        } else {
            // Finds "smtp" in any case. Example: "Smtp.host" gives index 0, and since 9 > 4 it
            // becomes "SMTP.host". For "hostsmtp" the index is 4 and 8 > 8 is false, so the value
            // is kept unchanged.
            int index = mailHost.toUpperCase().indexOf("SMTP");
            if (mailHost.length() > index + SMTP_LENGTH && index != -1) {
                // replaceAll treats the first argument as a regex and replaces every occurrence of
                // exactly that mixed-case text.
                this.mailHost = mailHost.replaceAll(mailHost.substring(index, index + SMTP_LENGTH),
                        mailHost.substring(index, index + SMTP_LENGTH).toUpperCase());
            } else {
                this.mailHost = mailHost;
            }
        }
    }

    /**
     * 获得邮件服务器账号
     *
     * @return 邮件服务器账号
     */
    public String getUser() {
        return user;
    }

    /**
     * 设置邮件服务器账号
     *
     * @param user 邮件服务器账号
     */
    public void setUser(String user) {
        this.user = user;
    }


    /**
     * 获得邮件服务器密码
     *
     * @return 邮件服务器密码
     */
    public String getPassword() {
        return password;
    }


    /**
     * 设置邮件服务器密码
     *
     * @param password 邮件服务器密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获得发件人邮箱
     *
     * @return 发件人邮箱
     */
    public String getFromEmailAddress() {
        return fromEmailAddress;
    }


    /**
     * 设置发件人邮箱
     *
     * @param fromEmailAddress 发件人邮箱
     */
    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    /**
     * 获取联系人数据在数据集中的名称
     *
     * @return 联系人数据在数据集中的名称
     */
    public String getContactsTableDataName() {
        return contactsTableDataName;
    }

    /**
     * 设置联系人数据在数据集中的名称
     *
     * @param contactsTableDataName 联系人数据名称
     */
    public void setContactsTableDataName(String contactsTableDataName) {
        this.contactsTableDataName = contactsTableDataName;
    }

    /**
     * 获取联系人姓名所在列
     *
     * @return 联系人姓名所在列
     */
    public String getContactsNameCol() {
        return contactsNameCol;
    }

    /**
     * 设置联系人姓名所在列
     *
     * @param contactsNameCol 联系人姓名所在列
     */
    public void setContactsNameCol(String contactsNameCol) {
        this.contactsNameCol = contactsNameCol;
    }

    /**
     * 获取联系人邮箱地址列
     *
     * @return 联系人邮箱地址列
     */
    public String getContactsAddressCol() {
        return contactsAddressCol;
    }

    /**
     * 设置联系人邮箱地址列
     *
     * @param contactsAddressCol 联系人邮箱地址列
     */
    public void setContactsAddressCol(String contactsAddressCol) {
        this.contactsAddressCol = contactsAddressCol;
    }

    /**
     * 判断邮件配置信息是否有效
     *
     * @return 有效返回true
     */
    public boolean isEmailConfigValid() {
        // Only the account name is checked; host, port and password are not.
        return StringUtils.isNotBlank(user);
    }

    public int getTemplateFrequencyLimit() {
        return templateFrequencyLimit;
    }

    public void setTemplateFrequencyLimit(int templateFrequencyLimit) {
        this.templateFrequencyLimit = templateFrequencyLimit;
    }

    /**
     * 发送测试邮件
     *
     * @param addresses 用逗号隔开的邮件地址集合
     * @throws MessagingException 邮件发送异常
     */
    public void sendTestMail(String addresses) throws MessagingException {
        send(addresses, "Email Test",
                Inter.getLocText("ReportServerP-Congratulation_Email_Test_Success"));
    }

    /**
     * 发送邮件
     *
     * @param to      收件人，用逗号隔开
     * @param subject 主题
     * @param content 内容
     * @throws MessagingException 邮件发送异常
     */
    public void send(String to, String subject, String content) throws MessagingException {
        // No CC, BCC, attachment or inline images, and no frequency limit.
        send(to, null, null, subject, content, null);
    }

    /**
     * 发送邮件
     * @param to      收件人，用逗号隔开
     * @param subject 主题
     * @param content 内容
     * @param charset 编码
     * @throws MessagingException 邮件发送异常
     */
    public void send(String to, String subject, String content, String charset) throws MessagingException {
        // The charset is appended after "text/html;" as given, so it must be a full parameter such
        // as "charset=gbk".
        send(to, null, null, null, subject, content, null, charset, null, false);
    }


    /**
     * 发送邮件
     *
     * @param to         收件人，用逗号隔开
     * @param cc         抄送，用逗号隔开
     * @param bcc        密抄，用逗号隔开
     * @param subject    主题
     * @param content    内容
     * @param attachment 附件
     * @throws MessagingException 邮件发送异常
     */
    public void send(String to, String cc, String bcc, String subject, String content,
                     Object attachment) throws MessagingException {
        send(to, cc, bcc, null, subject, content, attachment, null);
    }

    /**
     * 发送邮件
     *
     * @param to            收件人，用逗号隔开
     * @param cc            抄送，用逗号隔开
     * @param bcc           密抄，用逗号隔开
     * @param from          发件人
     * @param subject       主题
     * @param content       内容
     * @param attachment    附件
     * @param contentAttach 内容附件文件
     * @throws MessagingException 邮件发送异常
     */
    public void send(String to, String cc, String bcc, String from, String subject, String content,
                     Object attachment, Object contentAttach) throws MessagingException {
        // Leaves charset null, which gives UTF-8, and leaves the frequency limit off.
        send(to, cc, bcc, from, subject, content, attachment, null, contentAttach, false);
    }

    public void send(String to, String cc, String bcc, String from, String subject, String content, Object attachment, Object contentAttach, boolean limitFrequency) throws MessagingException {
        send(to, cc, bcc, from, subject, content, attachment, null, contentAttach, limitFrequency);
    }

    /**
     * 频率控制
     * @param limitFrequency 是否限制发件频率
     * @param to             收件人，用逗号隔开
     * @return 未超过频率限制的收件人地址
     * @throws AddressException 地址解析异常
     */
    private InternetAddress[] frequencyControl(boolean limitFrequency, String to) throws AddressException {
        // A blank list returns no addresses, so checkValidate sets no TO header.
        if (StringUtils.isBlank(to)) {
            return new InternetAddress[0];
        }
        InternetAddress[] addresss = parseAndEncodeAddress(to);
        // Counting happens only when the caller asks for it and the limit is positive; otherwise
        // every parsed address passes.
        if (limitFrequency && getTemplateFrequencyLimit() > 0) {
            // 加上对频率的控制
            synchronized (this) {
                // The check and the increment run under the instance lock, so two sends through
                // one instance cannot both read the same count.
                List<InternetAddress> toAddresses = new ArrayList<InternetAddress>();
                // 如果超过限制则不发该邮件给用户
                for (InternetAddress address : addresss) {
                    // Keys are the bare address strings without the display name, compared
                    // case-sensitively. Example with a limit of 2: the first send stores 1, the
                    // second stores 2, and the third finds 2 >= 2, so it logs and skips the
                    // address.
                    Integer integer = FREQUENCY_MAP.get(address.getAddress());
                    if (integer != null && integer >= getTemplateFrequencyLimit()) {
                        FRContext.getLogger().error(Inter.getLocText("FR-Mail_Frequency_Limit_Error") + "" + address.toString());
                        continue;
                    }
                    integer = integer == null ? 1 : ++integer;
                    FREQUENCY_MAP.put(address.getAddress(), integer);
                    toAddresses.add(address);
                }
                // May be empty when every address is over the limit; the caller then sets no TO
                // header.
                addresss = toAddresses.toArray(new InternetAddress[toAddresses.size()]);
            }
        }
        return addresss;
    }

    /**
     * Fills the TO, CC, BCC and From headers. CC and BCC are neither counted nor limited.
     */
    private void checkValidate(Message message, String to, String cc, String bcc, String from, String subject, String content, String charset, boolean limitFrequency) throws AddressException, MessagingException {
        InternetAddress[] addresss = frequencyControl(limitFrequency, to);
        if (addresss.length > 0) {
            message.setRecipients(Message.RecipientType.TO, addresss);
        }
        if (StringUtils.isNotBlank(cc)) {
            message.setRecipients(Message.RecipientType.CC, parseAndEncodeAddress(cc));
        }
        if (StringUtils.isNotBlank(bcc)) {
            message.setRecipients(Message.RecipientType.BCC, parseAndEncodeAddress(bcc));
        }
        if (StringUtils.isBlank(from)) {
            // The sender falls back first to the configured address, then to a localized text.
            from = fromEmailAddress;
            if (StringUtils.isBlank(from)) {
                from = Inter.getLocText("HTML-Report_Mail_Server");
            }
        }
        try {
            // The display name is the account name, encoded by encodeContent.
            message.setFrom(new InternetAddress(from, encodeContent(user)));
        } catch (UnsupportedEncodingException e1) {
            FRContext.getLogger().error(e1.getMessage(), e1);
            // Reached if building the address with a display name fails on encoding; the sender
            // then has no display name.
            message.setFrom(new InternetAddress(from));
        }
    }

    /**
     * @param attachment 附件
     * @param mp         邮件正文
     * @throws MessagingException 解析邮件异常
     */
    private void dealWithAttach(Object attachment, Multipart mp) throws MessagingException {
        // A single File is added only if it exists. Files in an array, whether File[] or String[]
        // paths, are added without that check. Any other type, including null, adds nothing.
        if (attachment instanceof File) {
            File file = (File) attachment;
            if (file != null && file.exists()) {
                MimeBodyPart attachPart = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(file);
                attachPart.setDataHandler(new DataHandler(fds));
                /*解决附件名称乱码*/
                attachPart.setFileName(encodeContent(file.getName()));
                // Each attachment is its own part, after the body part the caller added first.
                mp.addBodyPart(attachPart);
            }
        } else if (attachment instanceof File[]) {
            File[] files = (File[]) attachment;
            for (int i = 0; i < files.length; i++) {
                MimeBodyPart attachPart = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(files[i]);
                attachPart.setDataHandler(new DataHandler(fds));
                /*解决附件名称乱码*/
                attachPart.setFileName(encodeContent(files[i].getName()));
                mp.addBodyPart(attachPart);
            }
        } else if (attachment instanceof String[]) {
            String[] files = (String[]) attachment;
            for (int i = 0; i < files.length; i++) {
                MimeBodyPart attachPart = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(files[i]);
                attachPart.setDataHandler(new DataHandler(fds));
                // The path string is used unchanged as the file name, without encoding.
                attachPart.setFileName(files[i]);
                mp.addBodyPart(attachPart);
            }
        }
    }

    /**
     * @param contentAttach 邮件内容富文本附件
     * @param mp            邮件正文
     * @param content       内容
     * @param charset       编码
     * @throws MessagingException 解析邮件异常
     */
    private void dealWithMailContentAttach(Object contentAttach, MimeMultipart mp, String content, String charset) throws MessagingException {
        // Example: null or empty gives "text/html;charset=utf-8", and "charset=gbk" gives
        // "text/html;charset=gbk".
        String charset_txt = StringUtils.isEmpty(charset) ? "text/html;charset=utf-8" : "text/html;" + charset;
        MimeBodyPart picBody = new MimeBodyPart();
        String picContent = content;
        // A random UUID in the prefix keeps the content IDs of one mail distinct from those of any
        // other.
        String cidPrefix = DEFAULT_NAME + UUID.randomUUID();
        if (contentAttach instanceof List) {
            //多个cid引用需要将多个图片的cid不能一样
            List list = (List) contentAttach;
            // Adds one image tag per element. With two files the HTML ends with "...cid:<prefix>0"
            // and "...cid:<prefix>1". Each loop sets the content again, so only the last, complete
            // HTML remains.
            for (int i = 0; i < list.size(); i++) {
                picContent = picContent + "<br /> <img src=\"cid:" + cidPrefix + i + "\">";
                picBody.setContent(picContent, charset_txt);
            }
            mp.addBodyPart(picBody);
            for (int i = 0; i < list.size(); i++) {
                // Every element must be a File; any other type throws ClassCastException.
                File file = (File) list.get(i);
                addImagePart(mp, file, cidPrefix + i);
            }
        } else if (contentAttach instanceof File) {
            File file = (File) contentAttach;
            picContent = picContent + "<br /> <img src=\"cid:" + cidPrefix + "\">";
            picBody.setContent(picContent, charset_txt);
            mp.addBodyPart(picBody);
            addImagePart(mp, file, cidPrefix);
        }
    }

    /**
     * @param mp     邮件正文
     * @param file   图片
     * @param cidStr cid
     * @throws MessagingException 解析邮件异常
     */
    private void addImagePart(MimeMultipart mp, File file, String cidStr) throws MessagingException {
        // Builds one inline image part that the HTML body finds through its cid reference.
        MimeBodyPart dataBody = new MimeBodyPart();
        /*注意JavaMail的下列语句，因为有多个属性需要设置，
		所要设置属性的语句以及发送邮件的语句等各种语句应放在设置属性之后*/
        FileDataSource fds = new FileDataSource(file);
        dataBody.setDataHandler(new DataHandler(fds));
        // The header wraps the ID in angle brackets, while the HTML refers to it as "cid:" plus
        // the bare ID.
        dataBody.setHeader("Content-ID", "<" + cidStr + ">");
        //设置邮件中显示的正文所带的文件名
        dataBody.setFileName(cidStr + ".png");
        //表示在正文中（相对于邮件附件）显示
        dataBody.setDisposition("inline");
        //邮件中MimeBodyPart之间的关系是并列关系
        mp.addBodyPart(dataBody);
    }

    /**
     * 发送邮件
     *
     * @param to            收件人，用逗号隔开
     * @param cc            抄送，用逗号隔开
     * @param bcc           密抄，用逗号隔开
     * @param from          发件人
     * @param subject       主题
     * @param content       内容
     * @param attachment    附件
     * @param charset       编码
     * @param contentAttach 内容附件文件
     * @throws MessagingException 邮件发送异常
     */
    public void send(String to, String cc, String bcc, String from, String subject, String content,
                     Object attachment, String charset, Object contentAttach, boolean limitFrequency) throws MessagingException{
        // Steps in order: properties, session, headers, subject and date, body, attachments,
        // saveChanges, connect, then send. The authenticator gets mail.user and mail.password from
        // the properties. With the default processor those are the sender address and the
        // password.
        Properties props = asMailProperties();
        Session session = Session.getInstance(props,
                new MailAuthenticator(props.getProperty("mail.user"), props.getProperty("mail.password")));
        MimeMessage message = new MimeMessage(session);
        // Sets the recipients and sender first; the frequency count is raised here even if a later
        // step fails.
        checkValidate(message, to, cc, bcc, from, subject, content, charset, limitFrequency);

        // A subject that is not ASCII is encoded through encodeContent, the plugin or MIME
        // encoded-words.
        message.setSubject(encodeContent(subject));
        message.setSentDate(new Date());

        // The multipart is attached before any parts are added; saveChanges later brings the
        // headers in line with the final parts.
        MimeMultipart mp = new MimeMultipart();
        message.setContent(mp);
        // 对于换行回车，进行替换
        String newContent = content.replaceAll("\\n", "<br>");
        //如果是矢量报表的模板邮件这里需要嵌入html来解析cid:
        if (contentAttach == null) {
            // The body text has each "\n" replaced by "<br>" ("a\nb" becomes "a<br>b"); content
            // must not be null because replaceAll is called on it.
            MimeBodyPart mbp = new MimeBodyPart();
            mbp.setContent(newContent, StringUtils.isEmpty(charset) ? "text/html;charset=utf-8" : "text/html;" + charset);
            mp.addBodyPart(mbp);
        } else {
            // With inline images, that method builds both the HTML part and the image parts.
            dealWithMailContentAttach(contentAttach, mp, newContent, charset);
        }
        // Attachments come after the body and image parts, so the HTML stays the first part.
        dealWithAttach(attachment, mp);
        // Updates the MIME headers, such as Content-Type and Message-ID, from the parts just
        // added.
        message.saveChanges();
        Transport transport = session.getTransport("smtp");
        // See connect: a failed connect from the session properties is retried with the stored
        // host, user and password.
        connect(transport);
        // getRecipients returns null when a header is absent, so each null becomes an empty array.
        // Example: 2 TO, 0 CC and 1 BCC give 3 addresses, with the BCC one at index 2.
        Address[] recipients = message.getRecipients(Message.RecipientType.TO);
        if (recipients == null) {
            recipients = new Address[0];
        }
        Address[] recipientsCC = message.getRecipients(Message.RecipientType.CC);
        if (recipientsCC == null) {
            recipientsCC = new Address[0];
        }
        Address[] recipientsBCC = message.getRecipients(Message.RecipientType.BCC);
        if (recipientsBCC == null) {
            recipientsBCC = new Address[0];
        }
        Address[] allRecipients = new Address[recipients.length +
                recipientsCC.length + recipientsBCC.length];
        System.arraycopy(recipients, 0, allRecipients, 0, recipients.length);
        System.arraycopy(recipientsCC, 0, allRecipients, recipients.length, recipientsCC.length);
        System.arraycopy(recipientsBCC, 0, allRecipients, recipients.length + recipientsCC.length, recipientsBCC.length);
        // The transport is closed even if sending throws.
        try {
            // Passing the merged list is what delivers to BCC addresses, which do not appear in
            // the visible headers.
            transport.sendMessage(message, allRecipients);
        } finally {
            // Closes even when sending throws, so the connection is released.
            transport.close();
        }

        // 记录邮件功能的使用
        FunctionProcessor fp = ExtraClassManager.getInstance().getFunctionProcessor();
        // Usage is recorded only after a send that did not throw.
        if (fp != null) {
            fp.recordFunction(FunctionProcessor.EMAIL);
        }
    }

    /**
     * A plugin EmailProcessor has priority. Otherwise MimeUtility.encodeText leaves ASCII text
     * unchanged and turns other text into an RFC 2047 encoded-word. On an encoding error it logs
     * and returns the input unchanged.
     */
    private String encodeContent(String org) {
        EmailProcessor processor = (EmailProcessor)ExtraClassManager.getInstance().getSingle("EmailProcessor");
        if (processor != null) {
            return processor.encodeEmailText(org);
        }
        try {
            return MimeUtility.encodeText(org);
        } catch (UnsupportedEncodingException e1) {
            FRContext.getLogger().error(e1.getMessage());
        }
        return org;
    }

    /**
     * Parses a comma-separated list and sets each display name again so it is encoded. It uses the
     * plugin's charset if that is non-empty, else JavaMail's default. An encoding error is logged,
     * and that address keeps its name as parsed.
     */
    private InternetAddress[] parseAndEncodeAddress(String adds) throws
            AddressException {
        String charset = "";
        EmailProcessor processor = (EmailProcessor)ExtraClassManager.getInstance().getSingle("EmailProcessor");
        if (processor != null) {
            charset = processor.charset();
        }
        InternetAddress[] address = InternetAddress.parse(adds);
        for (InternetAddress ad : address) {
            try {
                if (StringUtils.isNotEmpty(charset)) {
                    ad.setPersonal(ad.getPersonal(), charset);
                } else {
                    ad.setPersonal(ad.getPersonal());
                }
            } catch (UnsupportedEncodingException e) {
                FRContext.getLogger().error(e.getMessage());
            }
        }
        return address;
    }

    /**
     * Any exception from the first attempt triggers the second. The second uses the user field,
     * not the sender address, and its failure reaches the caller.
     */
    private void connect(Transport trans) throws MessagingException {
        try {
            trans.connect();
        } catch (Exception ex) {
            trans.connect(mailHost, user, password);
        }
    }

    /**
     * 将数据存入邮件属性中
     */
    private Properties asMailProperties() {
        // Built once; later setter calls or readXML do not change it until resetMailProperties
        // clears it. The user field is not passed to the processor.
        if (mailProperties == null) {
            mailProperties = new Properties();
            EmailProcessor processor = (EmailProcessor) ExtraClassManager.getInstance().getSingle("EmailProcessor");
            processor = processor == null ? DefaultEmailProcessor.getInstance() : processor;
            mailProperties.putAll(processor.loadMailProperties(mailHost, encryption, port, fromEmailAddress, password));
        }
        return mailProperties;
    }

    /**
     * Makes the next send rebuild the session properties from the current fields.
     */
    public void resetMailProperties() {
        mailProperties = null;
    }

    /**
     * 转json.
     *
     * @return json
     * @throws JSONException
     */
    public JSONObject createJSON() throws JSONException {
        // The JSON keys differ from the XML attribute names, for example serverName in JSON and
        // mailHost in XML. The password is put in as held, and templateFrequencyLimit is left out.
        JSONObject jo = new JSONObject();
        jo.put("serverName", mailHost);
        jo.put("serverPort", port);
        jo.put("encryptionMethod", encryption);
        jo.put("fromAddress", fromEmailAddress);
        jo.put("userName", user);
        jo.put("passWord", password);
        jo.put("contactsTableDataName", contactsTableDataName);
        jo.put("contactsNameCol", contactsNameCol);
        jo.put("contactsAddressCol", contactsAddressCol);
        jo.put("contactsFullNameCol", contactsFullNameCol);
        return jo;
    }
    /**
     * Delegates to the PlatformProvider registered in StableFactory and passes the flag through;
     * with none registered it returns an empty array.
     */
    public JSONArray getAllMailUsers(Boolean createPassword){
        PlatformProvider obj = StableFactory.getMarkedObject("PlatformProvider", PlatformProvider.class);
        JSONArray jsonArray = new JSONArray();
        if(obj != null){
            return obj.getAllMailUsers(createPassword);
        }
        return jsonArray;
    }

    public JSONArray getAllMailUsers(){
        return getAllMailUsers(false);
    }

    /**
     * 获取所有邮件用户名与邮箱地址的map
     * @return users map
     */
    public Map getAllUsersMap() {
        // Each element is read as an object with "text" as the user name and "value" as the
        // address. Entries that fail to parse are skipped, and a repeated name keeps its last
        // address.
        JSONArray users = getAllMailUsers();
        Map<String, String> userMap = new HashMap<String, String>();
        if (users.length() == 0) {
            return userMap;
        }
        for (int i = 0; i < users.length(); i++) {
            try {
                JSONObject user = users.getJSONObject(i);
                userMap.put(String.valueOf(user.get("text")), String.valueOf(user.get("value")));
            } catch (JSONException e) {
                continue;
            }
        }
        return userMap;
    }

    public String getAddress(String userName) {
        // Rebuilds the whole map on each call. An unknown name gives the string "null", because
        // String.valueOf receives a null Object.
        return String.valueOf(getAllUsersMap().get(userName));
    }

    /**
     * Writes every field as an attribute of one EmailManager tag; only the password is encoded,
     * through CodeUtils.passwordEncode.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("EmailManager");
        writer.attr("mailHost", getMailHost()).attr("password", CodeUtils.passwordEncode(getPassword()))
                .attr("user", getUser())
                .attr("fromEmailAddress", getFromEmailAddress())
                .attr("contactsTableDataName", getContactsTableDataName())
                .attr("contactsNameCol", getContactsNameCol())
                .attr("contactsAddressCol", getContactsAddressCol())
                .attr("contactsFullNameCol", getContactsFullNameCol())
                .attr("port", getPort())
                .attr("encryption", getEncryptionMethod())
                .attr("templateFrequencyLimit", getTemplateFrequencyLimit());
        writer.end();
    }

    /**
     * Only attributes that are present override the fields; absent ones keep their current values.
     * mailHost goes through setMailHost normalization, and the password is decoded, the reverse of
     * writeXML.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String tempVal = null;
            if ((tempVal = reader.getAttrAsString("mailHost", null)) != null) {
                setMailHost(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("fromEmailAddress", null)) != null) {
                setFromEmailAddress(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("password", null)) != null) {
                setPassword(CodeUtils.passwordDecode(tempVal));
            }
            if ((tempVal = reader.getAttrAsString("user", null)) != null) {
                setUser(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("contactsTableDataName", null)) != null) {
                setContactsTableDataName(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("contactsNameCol", null)) != null) {
                setContactsNameCol(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("contactsAddressCol", null)) != null) {
                setContactsAddressCol(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("contactsFullNameCol", null)) != null) {
                setContactsFullNameCol(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("port", null)) != null) {
                setPort(tempVal);
            }
            if ((tempVal = reader.getAttrAsString("encryption", null)) != null) {
                setEncryptionMethod(tempVal);
            }
            // Unlike the other attributes, this always resets the limit: a missing attribute gives
            // 0, which turns the limit off.
            this.setTemplateFrequencyLimit(reader.getAttrAsInt("templateFrequencyLimit", 0));
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so a copy shares the cached mailProperties object if
        // it was already built.
        return super.clone();
    }

    /**
     * 获取收件人全名列
     *
     * @return 收件人全名列
     */
    public String getContactsFullNameCol() {
        return this.contactsFullNameCol;
    }

    /**
     * 设置收件人全名列
     *
     * @param contactsFullNameCol 收件人全名列
     */
    public void setContactsFullNameCol(String contactsFullNameCol) {
        this.contactsFullNameCol = contactsFullNameCol;
    }

    /**
     * Used by asMailProperties when no plugin EmailProcessor is registered; its one instance is
     * created lazily under a class lock.
     */
    public static class DefaultEmailProcessor extends AbstractEmailProcessor {
        private static DefaultEmailProcessor instance = null;

        public static synchronized DefaultEmailProcessor getInstance() {
            if (instance == null) {
                instance = new DefaultEmailProcessor();
            }
            return instance;
        }

        @Override
        public Map<String, Object> loadMailProperties(String host, String encryption, String port, String fromEmailAddress, String password) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("mail.smtp.host", host);
            if ("TLS".equalsIgnoreCase(encryption)) {
                map.put("mail.smtp.starttls.enable", "true");
            } else if ("SSL".equalsIgnoreCase(encryption)) {
                map.put("mail.smtp.socketFactory.port", port);
                map.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                map.put("mail.smtp.port", port);
            }
            // send reads mail.user and mail.password from these properties for its authenticator,
            // so the login name here is the sender address.
            map.put("mail.user", fromEmailAddress);
            map.put("mail.password", password);
            // Set for every encryption, so mail.smtp.port is present even when the SSL branch did
            // not run.
            map.put("mail.smtp.port", port);
            map.put("mail.transport.protocol", "smtp");
            //在链接smtp时需要用户权限认证
            map.put("mail.smtp.auth", "true");
            //这里需要把localhost写入进去
            map.put("mail.smtp.localhost", "127.0.0.1");
            return map;
        }
    }
}
