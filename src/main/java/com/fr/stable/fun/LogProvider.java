/*
 * Declares a mutable hook that records server time logs from a LogRecordTimeProvider, either alone
 * or together with a SessionProvider.
 */
package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.xml.LogRecordTimeProvider;

/**
 * 对服务器log作接口
 *
 */
public interface LogProvider extends Mutable {
    public static final String MARK_STRING = "LogProvider";

    public static final int CURRENT_LEVEL = 1;

    /**
     * 服务器记录时间log
     *
     * @param logRecordTimeProvider
     *            时间log
     */
    public void record(LogRecordTimeProvider logRecordTimeProvider);
    
    /**
     * 服务器记录时间log
     *
     * @param logRecordTimeProvider 时间log
     * @param sessionProvider sessionProvider
     */
    public void record(LogRecordTimeProvider logRecordTimeProvider, SessionProvider sessionProvider);

}
