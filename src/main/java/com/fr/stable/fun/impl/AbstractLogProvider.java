/*
 * Base class for LogProvider implementations. It uses its concrete class name as its mark and
 * sends the session-aware record call to the one-argument record, which drops the session.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.LogProvider;
import com.fr.stable.fun.mark.API;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.xml.LogRecordTimeProvider;

@API(level = 1)
public abstract class AbstractLogProvider extends AbstractProvider implements LogProvider {

    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }

    @Override
    public void record(LogRecordTimeProvider recordTimeProvider, SessionProvider session) {
        // A subclass that needs the session must override this two-argument overload.
        record(recordTimeProvider);
    }
}
