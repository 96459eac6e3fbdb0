package com.fr.stable.fun;

import com.fr.stable.CheckOut;
import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.web.BrowserProvider;
import javax.servlet.http.HttpServletRequest;

/**
 * Rewrites the URL prefixes the server writes into pages, for requests it accepts.
 */
public interface ServletURLTransformer extends Mutable {

    /**
     * The prefix methods below apply only to requests this accepts.
     */
    boolean accept(HttpServletRequest req);

    String prefixForResource(String reqctx, CheckOut checkOut);

    String prefixForImage(String reqctx, String path);

    String prefixForWrite(String reqctx, Object key, String value);

    /**
     * Whether the icon CSS has to be rewritten for this browser.
     */
    boolean shouldResetIconCss(String originalCss, BrowserProvider browser);
}
