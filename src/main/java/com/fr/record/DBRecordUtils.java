/*
 * Trims the record database: cleanLogTables first copies the logdb directory under the current
 * environment path into a new timestamped folder under logdbcopy. It then deletes rows, matched on
 * the logtime column, from two groups of tables. The general log tables get a cutoff from the
 * configured clean rate in days. Under 30 the cutoff is that many days back; otherwise it is the
 * first day of a month that many whole 30-day months back. The execution, export, print and
 * function tables always use the first day of a month. Each table is deleted on its own, so one
 * failure is logged and the rest still run.
 */
package com.fr.record;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.general.DateUtils;
import com.fr.general.FRLogCleanAttr;
import com.fr.general.FRLogger;
import com.fr.general.IOUtils;
import com.fr.stable.StableUtils;

import java.io.IOException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

public class DBRecordUtils {

    //一个周
    private static int DAYOFWEEK = 7;
    //一个月按30天算
    private static int DAYOFMOUTH = 30;
    private static int HOUROFDAY = 24;
    private static int SECONDOFHOUR = 60 * 60;
    private static int THOUSAND = 1000;

    /**
     * Tables cleaned by cleanNormalTables with its day-or-month cutoff.
     */
    private static String[] TABLES_LOG =
            new String[] {
                    "fr_errrecord",
                    "fr_fsrecord",
                    "fr_schedulerecord",
                    "fr_pri_track_record"
            };


    /**
     * Tables cleaned by cleanProtectedTables, whose cutoff is always the first day of a month.
     */
    private static String[] TABLES_RECORD_PROTECT =
            new String[]{"fr_exerecord", "fr_exprecord", "fr_ptrecord", "fr_functionrecord"};

    /**
     * 先把logdb拷贝一份到logdbcopy目录下，再清理日志表
     */
    public static void cleanLogTables() {
        final FRLogCleanAttr logCleanAttr = ConfigManager.getProviderInstance().getLogCleanAttr();
        final String confDir = FRContext.getCurrentEnv().getPath();
        String logDbPath = StableUtils.pathJoin(confDir, "logdb");
        String dateStr = DateUtils.getDate2AllIncludeSSS(new Date(System.currentTimeMillis()));
        // The folder name ends with the current time, so each run copies into its own folder
        // beside earlier copies.
        String logDbCopyDirPath = StableUtils.pathJoin(confDir, "logdbcopy", "logdb" + dateStr);
        try {
            IOUtils.copyFilesInDirByPath(logDbPath, logDbCopyDirPath);
        } catch (IOException e) {
            FRLogger.getLogger().error("Logdb Copy failed! : " + e.getMessage(), e);
        }

        cleanNormalTables(logCleanAttr);
        cleanProtectedTables(logCleanAttr);
    }

    private static void doTableClean(String tableName, Where where) throws Exception {
        // The delete is built with the HSQL dialect, and JdbcTemplate opens and closes a separate
        // connection for each table.
        Delete deleteSql = new Delete(new Table(tableName), where, new HSQLDialect());

        new JdbcTemplate(DBRecordManager.getDB()).execute(deleteSql);
    }

    /**
     * 除fr_exerecord，fr_exprecord，fr_ptrecord，fr_functionrecord以外的表。
     *
     * @param logCleanAttr 设置的配置。
     */
    private static void cleanNormalTables(final FRLogCleanAttr logCleanAttr) {
        Date relativeDate = null;

        // Whole 30-day months in the rate: a rate of 7 gives 0 and a rate of 65 gives 2.
        int mouthRate = logCleanAttr.getFrLogCleanRate() / DAYOFMOUTH;
        if (mouthRate == 0) {
            // Under 30 days the cutoff is now minus the rate in days. The first three factors give
            // 86,400,000, which fits in int, and the long rate makes the rest long. A rate of 7
            // gives 604,800,000 ms.
            long interval = HOUROFDAY * SECONDOFHOUR * THOUSAND * (long) logCleanAttr.getFrLogCleanRate();
            relativeDate = new Date(System.currentTimeMillis() - interval);
        } else {
            // A rate of 30 or more uses a month start; for example, 65 days gives the first of the
            // month two months ago.
            relativeDate = getOffsetMonth1st(-mouthRate);
        }

        // One logtime condition against relativeDate is built once and reused for every table in
        // TABLES_LOG.
        Where where = new Where();
        where.addColumn("logtime", Types.TIMESTAMP,
                4, relativeDate);

        for (String tableName : TABLES_LOG) {
            try {
                doTableClean(tableName, where);
            } catch (Exception e) {
                // Only the table name is logged, not the exception, and the loop moves on to the
                // next table.
                FRLogger.getLogger().error("Log_DelTimerTask action failed! exception occur in cleaning " + tableName);
            }
        }
    }

    private static void cleanProtectedTables(final FRLogCleanAttr logCleanAttr) {
        Where where = new Where();
        int monthRate = logCleanAttr.getFrLogCleanRate() / DAYOFMOUTH;
        // Rates under 30 still go back one month: 7 gives -1 (first of last month) and 65 gives
        // -2.
        int offMonth = monthRate == 0 ? -1 : -monthRate;
        where.addColumn("logtime", Types.TIMESTAMP,
                4, getOffsetMonth1st(offMonth));

        for (String tableName : TABLES_RECORD_PROTECT) {
            try {
                doTableClean(tableName, where);
            } catch (Exception e) {
                FRLogger.getLogger().error("Log_DelTimerTask action failed! exception occur in cleaning " + tableName);
            }
        }
    }


    /**
     * @param offsetMonth 月份偏移量 当月 为0，前一个月为-1。 以此类推。
     * @return 指定月份月初1号
     */
    public static Date getOffsetMonth1st(int offsetMonth) {
        Calendar cal = Calendar.getInstance();//获得当前时间
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // The day is set to 1 before the month shift, so moving from a day 31 into a shorter month
        // cannot roll past its end; offset -1 called mid-month gives day 1 of the previous month
        // at 00:00:00 local time.
        cal.add(Calendar.MONTH, offsetMonth);

        return cal.getTime();
    }
}
