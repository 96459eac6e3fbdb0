/*
 * Base class for EmailProcessor implementations. It encodes header text with JavaMail's
 * MimeUtility and reports the JVM default charset under its Java name.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.EmailProcessor;
import com.fr.stable.fun.mark.API;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

@API(level = 1)
public abstract class AbstractEmailProcessor implements EmailProcessor {
    

	@Override
	public int currentAPILevel() {
		return 1;
	}

	@Override
	public int layerIndex() {
		return -1;
	}
	
	@Override
	public String encodeEmailText(String content) {
		try{
			return MimeUtility.encodeText(content);
		} catch (UnsupportedEncodingException ex){
			// If the encoding is unsupported, the original text is returned unencoded and no
			// exception is thrown.
			return content;
		}
	}
	
	@Override
	public String charset() {
		return MimeUtility.getDefaultJavaCharset();
	}
}
