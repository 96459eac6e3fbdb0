package com.fr.stable.fun;

import com.fr.stable.web.RequestCMDReceiver;

public interface RequestInterceptor extends RequestCMDReceiver {

    int layerIndex();

    public class ActionKey {

        public static RequestInterceptor.ActionKey create(String op, String cmd, String pid) {
            return null;
        }
    }
}
