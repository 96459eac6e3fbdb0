/*
 * Default ServletURLTransformer that accepts every request and leaves URLs as they are. Each
 * prefix method returns the incoming context path unchanged, and the icon-CSS reset is always
 * declined. Subclasses override only the hooks they need, and the provider mark is the concrete
 * class name.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.CheckOut;
import com.fr.stable.fun.ServletURLTransformer;
import com.fr.stable.fun.mark.API;
import com.fr.stable.web.BrowserProvider;

import javax.servlet.http.HttpServletRequest;

@API(level = 1)
public abstract class AbstractServletURLTransformer extends AbstractProvider implements ServletURLTransformer {

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public boolean accept(HttpServletRequest req) {
        // Returning true claims every request unless a subclass narrows the check.
        return true;
    }

    @Override
    public String prefixForResource(String reqctx, CheckOut checkOut) {
        // The checkOut argument is ignored, so every resource gets the same prefix.
        return reqctx;
    }

    @Override
    public String prefixForImage(String reqctx, String path) {
        return reqctx;
    }

    @Override
    public String prefixForWrite(String reqctx, Object key, String value) {
        return reqctx;
    }

    @Override
    public boolean shouldResetIconCss(String originalCss, BrowserProvider browser) {
        return false;
    }


}
