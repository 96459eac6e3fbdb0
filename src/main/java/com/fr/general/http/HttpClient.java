/*
 * Sends one HTTP request through HttpURLConnection and reads its response, with control over
 * timeouts, charset, headers and how parameters travel. After asGet, parameters go only into the
 * URL query string and the method is GET. Otherwise the method is POST: parameters are still
 * appended to the URL, and they are also serialized as a JSON object that becomes the body, with
 * any raw content and the charset folded into it. The connection opens lazily on the first status,
 * header or body accessor and is reused until release, so all setters must run before that first
 * call. The static getInputStream rebuilds a body stream from servlet request attributes stored
 * under the same reserved keys.
 */
package com.fr.general.http;

import com.fr.general.FRLogger;
import com.fr.general.IOUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 用来替代URLConnection，增加超时时间控制
 */
public class HttpClient {

    public static final String CLOSED = "__STREAMCLOSED__";
    /**
     * Reserved key under which the decoded body text is placed in the JSON body; getInputStream
     * reads a request attribute of the same name.
     */
    private static final String CONTENT = "__CONTENT__";
    /**
     * Reserved key for the charset name, sent both as a URL query parameter and as a JSON body
     * entry.
     */
    public static final String CHARSET = "__CHARSET__";
    /**
     * 5 * 60 * 1000 = 300000 ms, used for both connect and read timeouts while timeout is still
     * -1.
     */
    private static final int TIME_OUT = 5 * 60 * 1000;
    /**
     * Backs the stream getInputStream returns when the stored text cannot be encoded.
     */
    private static final byte[] EMPTY_CONTENT = new byte[0];

    private String url;
    /**
     * -1 means unset; getTimeout then substitutes TIME_OUT.
     */
    private int timeout = -1;
    /**
     * JSON object text whose keys and values become request headers, for example
     * {"Accept":"text/plain"}.
     */
    private String header;
    /**
     * Null or empty means UTF-8; see getCharSet.
     */
    private String charSet;

    /**
     * Private copy of the caller's map, so later changes to that map do not affect the request;
     * release sets it to null.
     */
    private HashMap<String, String> para;
    private byte[] content;
    /**
     * When true, keys and values are URL-encoded twice.
     */
    private boolean encode = false;
    /**
     * Set by asGet; selects GET and keeps parameters in the URL only.
     */
    private boolean isAppenPara = false;
    /**
     * Non-null once a connection is open; connect and connectCube skip all setup while it is set.
     */
    private HttpURLConnection conn;

    public HttpClient(String url) {
        this(url, new HashMap<String, String>(), false);
    }

    public HttpClient(String url, Map<String, String> para) {
        this(url, para, false);
    }

    public HttpClient(String url, Map<String, String> para, boolean isEncode) {
        this.url = url;
        // Copying decouples this instance from the caller's map.
        this.para = new HashMap<String, String>(para);
        this.encode = isEncode;
    }

    @Deprecated
    public HttpClient(String url, HashMap<String, String> para) {
        this(url, para, false);
    }

    /**
     * 参数追加到Url上
     */
    private void appendPara() {
        if (para == null) {
            return;
        }
        StringBuilder urlHolder = new StringBuilder();
        urlHolder.append(url);
        boolean hasBegin = false;
        for (Map.Entry<String, String> ent : para.entrySet()) {
            if (!hasBegin) {
                urlHolder.append(url.indexOf('?') != -1 ? '&' : '?');
                hasBegin = true;
            } else {
                urlHolder.append('&');
            }
            // Null or empty keys and values become empty strings, so the pair is still written, as
            // "=" at its simplest.
            urlHolder.append(encodeString(ent.getKey(), encode));
            urlHolder.append('=');
            urlHolder.append(encodeString(ent.getValue(), encode));
        }
        // The url field is rewritten in place, and connect opens the connection on this rewritten
        // value.
        this.url = urlHolder.toString();
    }

    /**
     * 参数是否追加到Url上
     */
    public void asGet() {
        // Must be called before the first response accessor, because that call builds the URL and
        // chooses the method.
        this.isAppenPara = true;
    }

    /**
     * 参数不是追加到Url上时才有效
     */
    public void setContent(byte[] bytes) {
        // In POST mode these bytes are not sent as they are: they are decoded with the charset and
        // wrapped into the JSON body under CONTENT.
        this.content = bytes;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Encodes once as UTF-8 and a second time when isEncode is set. For example, "a b" becomes
     * "a+b", then "a%2Bb". Null or empty input yields an empty string.
     */
    private String encodeString(String value, boolean isEncode) {
        String result = value;
        if (StringUtils.isEmpty(result)) {
            return "";
        }
        try {
            String encode = "UTF-8";
            result = URLEncoder.encode(result, encode);
            if (isEncode) {
                result = URLEncoder.encode(result, encode);
            }
        } catch (UnsupportedEncodingException e) {
            result = value;
        }
        return result;
    }

    /**
     * Runs after the connection exists and after Content-Type is set, so a Content-Type entry in
     * the header JSON replaces the default. If the JSON fails to parse, the error is logged and no
     * header is applied.
     */
    private void applyHeader() {
        if (StringUtils.isEmpty(header)) {
            return;
        }
        JSONObject headerJo;
        try {
            headerJo = new JSONObject(header);
            Iterator<String> iter = headerJo.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = headerJo.getString(key);
                conn.setRequestProperty(key, value);
            }
        } catch (JSONException e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * 超时时间,单位ms。默认为5 * 60 * 1000ms
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    /**
     * 把参数加到内容
     */
    private void pushParaIntoContent() {
        // GET: only the query string changes, and any body set through setContent is left
        // untouched.
        if (this.isAppenPara) {
            // Get 方式把参数放在url后面
            this.appendPara();
            return;
        }
        try {
            // POST still appends the parameters to the URL before they are copied into the JSON
            // body.
            this.appendPara();
            if (content != null) {
                // The body text joins the parameters, and appendCharSet then records the charset
                // in both the map and the URL so the receiver can decode the text.
                para.put(CONTENT, new String(content, this.getCharSet()));
                this.appendCharSet();
            }
            // For example, para {a=1} with content "x" gives a body holding a, __CONTENT__ and
            // __CHARSET__ as JSON. Without content, only the parameters are serialized.
            content = new JSONObject(para).toString().getBytes(this.getCharSet());
        } catch (UnsupportedEncodingException e) {
        }

    }

    /**
     * 把CharSet放到Url中
     */
    private void appendCharSet() {
        // The charset name is appended to the URL as it is, without URL-encoding.
        para.put(CHARSET, this.getCharSet());
        StringBuilder urlHolder = new StringBuilder();
        urlHolder.append(url);
        urlHolder.append(url.indexOf('?') != -1 ? '&' : '?');
        urlHolder.append(CHARSET).append("=").append(this.getCharSet());
        this.url = urlHolder.toString();
    }

    private String getCharSet() {
        if (StringUtils.isEmpty(this.charSet)) {
            return "UTF-8";
        } else {
            return this.charSet;
        }
    }

    /**
     * 获取超时时间,单位ms
     */
    private int getTimeout() {
        if (this.timeout == -1) {
            return TIME_OUT;
        }
        return this.timeout;
    }

    /**
     * 连接Server上
     */
    private void connect() {
        if (this.conn != null) {
            return;
        }
        try {
            // Must run before the URL is parsed, because it rewrites url, and before the body is
            // written, because it replaces content.
            this.pushParaIntoContent();

            URL urlCon = new URL(url);
            this.conn = (HttpURLConnection) urlCon.openConnection();
            this.conn.setUseCaches(false);
            // Set before applyHeader, which can replace it.
            this.conn.setRequestProperty("Content-Type", "text/xml;charset=" + this.getCharSet());
            this.conn.setRequestMethod(isAppenPara ? "GET" : "POST");

            this.conn.setDoOutput(true);
            this.conn.setDoInput(true);

            int timeOut = getTimeout();
            // The same value limits both the connect phase and each read.
            this.conn.setReadTimeout(timeOut);
            this.conn.setConnectTimeout(timeOut);

            this.applyHeader();

            // Writing and closing the body completes the request body; the response is read later
            // through conn.
            if (content != null) {
                InputStream is = new ByteArrayInputStream(content);
                OutputStream os = conn.getOutputStream();

                IOUtils.copyBinaryTo(is, os);
                is.close();
                os.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike connect, it leaves url and content unchanged: the body is always the parameter map as
     * JSON. It shares conn with connect, so whichever opens first fixes the request that later
     * accessors see.
     */
    private void connectCube() {
        if (this.conn != null) {
            return;
        }
        try {

            URL urlCon = new URL(url);
            this.conn = (HttpURLConnection) urlCon.openConnection();
            this.conn.setUseCaches(false);
            this.conn.setRequestProperty("Content-Type", "text/xml;charset=" + this.getCharSet());
            this.conn.setRequestMethod(isAppenPara ? "GET" : "POST");

            this.conn.setDoOutput(true);
            this.conn.setDoInput(true);

            int timeOut = getTimeout();
            this.conn.setReadTimeout(timeOut);
            this.conn.setConnectTimeout(timeOut);

            this.applyHeader();

            byte[] bytes = new JSONObject(para).toString().getBytes(this.getCharSet());

            InputStream is = new ByteArrayInputStream(bytes);
            OutputStream os = conn.getOutputStream();

            IOUtils.copyBinaryTo(is, os);
            is.close();
            os.close();
        } catch (Exception ex) {
        }
    }

    /**
     * 判断URL所在Server是否存活
     */
    public boolean isServerAlive() {
        // Any HTTP status, 404 and 500 included, counts as alive; only a failure to get a status
        // at all counts as down.
        return this.getResponseCodeNoException() != -1;
    }

    /**
     * 连接url且返回状态码,没有异常
     */
    public int getResponseCodeNoException() {
        return this.getResponseCode(true);
    }

    /**
     * 连接url且返回状态码
     *
     * @param noException 为true时不记录异常日志
     */
    public int getResponseCode(boolean noException) {
        // If connect failed before the connection was created, conn is still null, and the
        // resulting NullPointerException is caught below as a Throwable, giving -1.
        this.connect();

        try {
            return this.conn.getResponseCode();
        } catch (Throwable ex) {
            if (!noException) {
                // Logged at debug level only when the caller did not ask for silence.
                FRLogger.getLogger().debug(ex.getMessage());
            }
            return -1;
        }
    }

    /**
     * 连接url且返回状态码,如果有异常,则返回-1
     */
    public int getResponseCode() {
        return this.getResponseCode(false);
    }

    /**
     * 返回相应的内容
     */
    public String getResponseText() {
        return this.getResponseText(this.getCharSet());
    }

    /**
     * 返回对应的内容,字节数组做为返回值
     */
    public byte[] getResponseBytes() {
        // I/O errors during copying are swallowed, so the result holds whatever bytes were copied
        // before the failure.
        InputStream is = this.getResponseStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            IOUtils.copyBinaryTo(is, bos);
            if (is != null) {
                is.close();
            }
        } catch (IOException ex) {
        }
        return bos.toByteArray();
    }

    /**
     * Same as getResponseBytes, but opens the connection through connectCube when none exists yet.
     */
    public byte[] getCubeReponseBytes() {
        InputStream is = this.getCubeResponseStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            IOUtils.copyBinaryTo(is, bos);
            if (is != null) {
                is.close();
            }
        } catch (IOException ex) {
        }
        return bos.toByteArray();
    }

    /**
     * 返回相应的内容
     *
     * @param charSet 编码格式
     */
    public String getResponseText(String charSet) {
        InputStream is = this.getResponseStream();
        if (is == null) {
            // With no stream, for example after a failed connect or an error status for which
            // HttpURLConnection throws on reading, the text is the status code instead, such as
            // "404" or "-1".
            return this.getResponseCode() + "";
        }
        try {
            return IOUtils.inputStream2String(is, charSet);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name also falls back to the status code text.
            return this.getResponseCode() + "";
        }

    }

    /**
     * 服务器响应的流
     */
    public InputStream getResponseStream() {
        this.connect();
        try {
            // HttpURLConnection throws here for error statuses; the exception is logged and null
            // is returned.
            return this.conn.getInputStream();
        } catch (Exception ex) {
            FRLogger.getLogger().debug(ex.getMessage());
            return null;
        }
    }

    public InputStream getCubeResponseStream() {
        this.connectCube();
        try {
            return this.conn.getInputStream();
        } catch (Exception ex) {
            FRLogger.getLogger().debug(ex.getMessage());
            return null;
        }
    }

    /**
     * 返回内容的长度
     */
    public int getContentLength() {
        this.connect();
        try {
            // HttpURLConnection returns -1 when the length is unknown, so -1 means unknown and 0
            // from the catch means failure.
            return this.conn.getContentLength();
        } catch (Exception ex) {
            FRLogger.getLogger().debug(ex.getMessage());
            return 0;
        }
    }

    public String getHeaderField(String key) {
        this.connect();
        return this.conn.getHeaderField(key);
    }

    public Iterator<String> getHeaderFieldIterator(String key) {
        // A header that is absent gives an empty iterator instead of null.
        List<String> values = this.getAllHeader().get(key);
        return values == null ? Collections.<String>emptyList().iterator() : values.iterator();
    }

    public Map<String, List<String>> getAllHeader() {
        this.connect();
        return this.conn.getHeaderFields();
    }

    /**
     * 释放内存
     */
    public void release() {
        // Only an open connection is torn down. Afterwards the parameters and body are gone, so
        // the instance is not reused for another request.
        if (this.conn != null) {
            this.conn.disconnect();
            this.conn = null;
            this.content = null;
            this.para = null;
        }
    }

    /**
     * Server-side counterpart: rebuilds a byte stream from the body text held in the CONTENT
     * request attribute, encoded with the charset from the CHARSET attribute. Returns null when
     * the text is absent or empty.
     */
    public static InputStream getInputStream(HttpServletRequest req) {
        InputStream inputStream = null;
        String content = (String) req.getAttribute(CONTENT);
        Object charSetObject = req.getAttribute(CHARSET);
        // Any attribute object is accepted through toString; without one, UTF-8 is used.
        String charSet = charSetObject == null ? "UTF-8" : charSetObject.toString();
        if (StringUtils.isNotEmpty(content)) {
            byte[] datas;
            try {
                datas = content.getBytes(charSet);
            } catch (UnsupportedEncodingException e) {
                FRLogger.getLogger().error("Error Encoding");
                // An unknown charset yields an empty stream instead of null.
                datas = EMPTY_CONTENT;
            }
            inputStream = new ByteArrayInputStream(datas);
        }
        return inputStream;
    }
}
