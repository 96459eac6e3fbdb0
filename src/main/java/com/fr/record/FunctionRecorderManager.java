/*
 * Counts how often each function ID is hit and writes the counts to fr_functionrecord in batches.
 * recordFunction adds to a shared concurrent map. A Timer started at construction runs at once and
 * then every 15 minutes; it skips an empty map and otherwise calls recordIntoDB, which creates the
 * table if needed and inserts all counts as one JSON text with the time. A servlet listener
 * cancels the timer and drops the singleton on stop, and builds a new one on start, so getInstance
 * returns null in between.
 */
package com.fr.record;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.core.db.tableObject.TableObject;
import com.fr.json.JSONObject;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.impl.AbstractFunctionProcessor;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类表达式函数记录
 */
public class FunctionRecorderManager extends AbstractFunctionProcessor {

    //定时存储函数命中数据的间隔
    private final static long SLEEP_TIME = 15 * 60 * 1000L;

    //key:函数ID ; value:命中次数
    private Map<Integer, Integer> funcMap = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Set by initRecordTimer and cleared by releaseTimer.
     */
    private Timer scheduleTimer;
    private JdbcTemplate jdbcTemplate;
    /**
     * Gates only recordFunction(FunctionProcessor); recordFunction(int) counts regardless of this
     * flag.
     */
    private boolean needRecordFunction = true;

    private static FunctionRecorderManager functionRecorderManager = new FunctionRecorderManager();

    static {
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                // The timer is cancelled before the reference is dropped; otherwise its thread
                // would keep running the task after stop.
                functionRecorderManager.releaseTimer();
                functionRecorderManager = null;
            }

            @Override
            public void onServletStart() {
                // The null check keeps the instance made at class loading on the first start, so
                // only one timer runs.
                if (functionRecorderManager == null) {
                    functionRecorderManager = new FunctionRecorderManager();
                }
            }
        });
    }

    public static FunctionRecorderManager getInstance() {
        return functionRecorderManager;
    }

    private FunctionRecorderManager() {
        init();
    }

    public void init() {
        try {
            // If the record database or JdbcTemplate cannot be set up, the error is logged and no
            // timer starts, so no timed writes happen.
            jdbcTemplate = new JdbcTemplate(DBRecordManager.getDB());
            initRecordTimer();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
    }

    private void executeInsert(Insert _insert) throws Exception {
        if (_insert != null) {
            jdbcTemplate.execute(_insert);
        }
    }

    @Override
    public void recordFunction(FunctionProcessor processor) {
        if (needRecordFunction) {
            recordFunction(processor.getId());
        }
    }

    public void setNeedRecordFunction(boolean b) {
        this.needRecordFunction = b;
    }

    @Override
    public void recordFunction(int functionID) {
        // merge adds the hit atomically, so concurrent calls for the same ID lose no counts.
        funcMap.merge(functionID, 1, Integer::sum);
    }

    /**
     * Creates the table if needed, then writes a copy of the map as JSON and takes the written
     * counts off the map only after success; on failure the counts stay for the next run.
     */
    protected void recordIntoDB() {
        Map<Integer, Integer> recorded = new HashMap<Integer, Integer>(funcMap);
        String funcString = new JSONObject(recorded).toString();
        Insert _insert = FunctionRecord.getInstance().createInsert(funcString, new Date());
        Connection connection = null;
        try {
            TableObject table = new FR_FUNCTIONRECORD();

            // This connection serves only createTable and is closed in finally; the insert runs on
            // JdbcTemplate's own connection.
            connection = DBRecordManager.getDB().createConnection();
            table.createTable(connection);
            executeInsert(_insert);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
            return;
        } finally {
            DBUtils.closeConnection(connection);
        }
        // Hits recorded since the copy stay for the next run.
        for (Map.Entry<Integer, Integer> hit : recorded.entrySet()) {
            // Subtracts what was written: recorded 5 with 7 now present leaves 2; equal counts
            // return null, which removes the key.
            funcMap.computeIfPresent(hit.getKey(), (id, count) -> count.equals(hit.getValue()) ? null : count - hit.getValue());
        }
    }

    private void initRecordTimer() {
        scheduleTimer = new Timer();
        // The first run starts now, then repeats every SLEEP_TIME (900,000 ms).
        scheduleTimer.schedule(new FunctionRecordTimerTask(), new Date(), SLEEP_TIME);
    }

    private void releaseTimer() {
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer = null;
        }
    }

    @Override
    public String toString() {
        // Reads the live map, so it can include hits not yet written.
        return new JSONObject(funcMap).toString();
    }

    protected boolean isEmpty() {
        return funcMap.isEmpty();
    }

    /**
     * Table definition for fr_functionrecord: func as LONGVARCHAR sized 10 × 1024 and logtime as
     * TIMESTAMP.
     */
    protected class FR_FUNCTIONRECORD extends AbstractTableObject {
        @Override
        public Table getTable() {
            return new Table(FunctionRecord.TABLE_NAME);
        }

        @Override
        public void initColumns() {
            addColumn(FunctionRecord.FUNC_COLUMNNAME, FunctionRecord.FUNC_COLUMNTYPE, new ColumnSize(10 * 1024));
            addColumn(FunctionRecord.LOGTIME_COLUMNNAME, FunctionRecord.LOGTIME_COLUMNTYPE, new ColumnSize());
        }
    }

    private class FunctionRecordTimerTask extends TimerTask {
        public void run() {
            // No row is written for an interval with no hits.
            if (funcMap.isEmpty()) {
                return;
            }
            recordIntoDB();
        }
    }
}
