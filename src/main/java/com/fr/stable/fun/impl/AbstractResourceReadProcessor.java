/*
 * Base class for ResourceReadProcessor implementations. It adds a needCache helper that checks a
 * request path against the entries returned by the subclass's cachedResources.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.ResourceReadProcessor;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractResourceReadProcessor implements ResourceReadProcessor {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        return -1;
    }


    /**
     * 判断是否需要读取缓存中的静态资源.
     *
     * @param resourcePath 资源路径
     * @return  是否需要缓存
     */
    protected boolean needCache(String resourcePath) {
        for (String cachedResource: this.cachedResources()) {
            // Entries may be written with or without a leading slash. For example, "js/a.js" is
            // compared as "/js/a.js", so resourcePath must itself start with "/" to match.
            if (!cachedResource.startsWith("/")) {
                cachedResource = "/" + cachedResource;
            }
            // The match is exact and case-sensitive. A null resourcePath throws
            // NullPointerException here once the list has at least one entry.
            if (resourcePath.equals(cachedResource)) {
                return true;
            }
        }
        return false;
    }
}
