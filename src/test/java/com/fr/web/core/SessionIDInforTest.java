/*
 * Tests WidgetSessionIDInfor through Session, a subclass that supplies a table data source, a
 * fallback variable lookup and a form. It covers the data model cache and its release, copies of
 * the parameter map, and the name space seen through a registered session ID. It also covers the
 * session calculator's lookup, user and role parameters built from login values, and clearing
 * attachments and chart data. The rest check timeout against the configured dead time and reading
 * a cell value from a named element case. session() builds a Session whose execute parameters come
 * from alternating name and value arguments. Tests that change global settings restore them in
 * finally.
 */
package com.fr.web.core;

import com.fr.base.ConfigManager;
import com.fr.base.ConfigManagerProvider;
import com.fr.base.TableData;
import com.fr.base.chart.ChartWebSource;
import com.fr.base.io.IOFile;
import com.fr.cache.AttachmentSource;
import com.fr.data.AbstractDataModel;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormProvider;
import com.fr.form.ui.Widget;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.general.ManagerFactory;
import com.fr.general.privilege.PrivilegeConstants;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.stable.ParameterProvider;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SessionIDInforTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Answers only "ec1", and its element case echoes name, column and row, so the test sees which
     * cell was asked for.
     */
    static class Form extends IOFile implements FormProvider {
        public FormElementCaseProvider getElementCaseByName(final String name) {
            return "ec1".equals(name) ? new FormElementCaseProvider() {
                public Object getCellElementValue(int column, int row) {
                    return name + ":" + column + ":" + row;
                }
            } : null;
        }
    }

    static class Session extends WidgetSessionIDInfor {
        TableDataSource source;

        public TableDataSource getTableDataSource() {
            return source;
        }

        /**
         * Names found neither in the parameters nor in the session's own fields land here, so "x"
         * resolves to "engine:x".
         */
        protected Object resolveVariable(Object var, CalculatorProvider cal) {
            return "engine:" + var;
        }

        public IOFileAttrMark getIOFileAttrMark(String fileName) {
            return null;
        }

        public String getWebTitle() {
            return webTitle;
        }

        public IOFile getForm() {
            return new Form();
        }

        public Widget inspectWidget(HttpServletRequest req, HttpServletResponse res) {
            return null;
        }
    }

    /**
     * Counts release calls, and fail makes release throw, to check that the session keeps
     * releasing the other models.
     */
    static class Model extends AbstractDataModel {
        int released;
        boolean fail;

        public int getColumnCount() {
            return 0;
        }

        public String getColumnName(int col) {
            return null;
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int row, int col) {
            return null;
        }

        public void release() throws Exception {
            released++;
            if (fail) {
                throw new Exception("release failed");
            }
        }
    }

    private static Session session(Object... params) {
        Session s = new Session();
        s.parameterMap4Execute = CalculatorMap.createEmptyMap();
        // Arguments alternate name, value; an odd count fails on params[i + 1], and every name
        // must be a String.
        for (int i = 0; i < params.length; i += 2) {
            s.parameterMap4Execute.put((String) params[i], params[i + 1]);
        }
        return s;
    }

    @Test
    public void dataModelsCachedAndReleasedTogether() {
        Session s = session();
        Model m1 = new Model();
        Model m2 = new Model();
        m1.fail = true;
        s.addProcessingDsName("ds1");
        s.putDataModelToCache("ds1", m1);
        s.putDataModelToCache("ds2", m2);
        assertSame(m1, s.getCachedDataModel("ds1"));
        // Putting a model into the cache for a name also removes that name from the processing
        // set.
        assertTrue(s.getProcessingDsNames().isEmpty());
        // m1 throws on release, yet m2 is still released once and the cache ends up empty.
        s.clearDataModelCaches();
        assertEquals(1, m1.released);
        assertEquals(1, m2.released);
        assertNull(s.getCachedDataModel("ds2"));
    }

    @Test
    public void parametersAndNameSpace() {
        final TableData table = new TableData() {
            public DataModel createDataModel(Calculator calculator) {
                return DataModel.EMPTY_DATAMODEL;
            }

            public ParameterProvider[] getParameters(Calculator calculator) {
                return null;
            }
        };
        final Session s = session("a", 1, "ABC", "upper");
        s.bookPath = "demo.cpt";
        s.webTitle = "Title";
        s.source = new TableDataSource() {
            public TableData getTableData(String name) {
                return "T1".equals(name) ? table : null;
            }
        };
        Map<String, Object> copy = s.getParameterMap4Execute();
        copy.put("a", 2);
        // The getter returns a copy, so changing it leaves the session's value at 1.
        assertEquals(1, s.getParameterMap4Execute().get("a"));
        // A session whose map was never set gives null, not an empty map.
        assertNull(new Session().getParameterMap4Execute());

        String id = SessionDealWith.registerSessionIDInfor(s);
        // The ID returned by registration is the handle asNameSpace uses to find the session.
        NameSpace ns = SessionIDInfor.asNameSpace(id);
        assertEquals(id, ns.getVariable("sessionID", null));
        assertEquals(1, ns.getVariable("a", null));
        // "$abc" finds the parameter "ABC": the leading $ is dropped and case is ignored.
        assertEquals("upper", ns.getVariable("$abc", null));
        assertEquals("demo.cpt", ns.getVariable(SessionInfo.REPORTPATH, null));
        assertEquals("Title", ns.getVariable(SessionInfo.WEBTITLE, null));
        assertEquals("engine:x", ns.getVariable("x", null));
        // An unknown session ID gives a name space that returns null rather than throwing.
        assertNull(SessionIDInfor.asNameSpace("no-such-session").getVariable("a", null));

        // parameters first, then the table data of the session's TableDataSource
        Calculator c = s.createSessionCalculator(null, null);
        assertEquals(1, c.resolveVariable("a"));
        assertSame(table, c.resolveVariable("T1"));
        // A name found in neither the parameters nor the data source gives null.
        assertNull(c.resolveVariable("T2"));

        SessionDealWith.closeSession(id);
        // Closing removes the registration, so the ID no longer finds the session.
        assertNull(SessionDealWith.getSessionIDInfor(id));
    }

    @Test
    public void durationParameters() throws Exception {
        Session s = session();
        s.remoteAddress = "127.0.0.1";
        s.browser = "firefox";
        Map<String, Object> map = s.durationParameters();
        assertEquals("localhost", map.get("ip"));
        // With no fr_username, the user is reported as not logged in and the role as unknown.
        assertEquals(PrivilegeConstants.USER_UNLOGIN, map.get("username"));
        assertEquals(PrivilegeConstants.ROLE_UNKNOWN, map.get("userrole"));
        assertEquals("firefox", map.get("browser"));

        // A user name alone, with no authority or positions, gives the undefined role.
        assertEquals(PrivilegeConstants.ROLE_UNDEFINED, session("fr_username", "bob").durationParameters().get("userrole"));
        FArray positions = new FArray();
        positions.add(new JSONObject("{\"departments\":\"Sales\",\"jobTitle\":\"Lead\"}"));
        map = session("fr_username", "bob", "fr_authority", "admin", "fr_userposition", positions).durationParameters();
        assertEquals("bob", map.get("username"));
        // Roles list fr_authority, then each position as department-jobTitle, inside brackets:
        // "admin" and "Sales-Lead".
        assertEquals("[admin,Sales-Lead]", map.get("userrole"));
    }

    @Test
    public void clearAttachmentsAndChartMap() throws Exception {
        String old = System.getProperty(ManagerFactory.CACHE_DIRECTORY_PROPERTY);
        // Points the cache directory at the temporary folder, so the attachment is stored there.
        System.setProperty(ManagerFactory.CACHE_DIRECTORY_PROPERTY, tmp.getRoot().getPath());
        try {
            Session s = session();
            s.setSessionID("chart-session");
            String id = s.addAttachment("png", "chart", new byte[]{1, 2, 3}, 4, 5).getID();
            ChartWebSource.put("chart-session", "c1", "data");
            ChartWebSource.put("other-session", "c1", "other");
            assertNotNull(AttachmentSource.getAttachment(id));
            // Clears only this session's attachments and chart entries; the other session's entry
            // survives.
            s.clearAttachmentsAndChartMap();
            assertNull(AttachmentSource.getAttachment(id));
            assertNull(ChartWebSource.get("chart-session", "c1"));
            assertEquals("other", ChartWebSource.get("other-session", "c1"));
            // Removes the other session's chart entry so it does not leak into later tests.
            ChartWebSource.clear("other-session");
        } finally {
            if (old == null) {
                System.clearProperty(ManagerFactory.CACHE_DIRECTORY_PROPERTY);
            } else {
                System.setProperty(ManagerFactory.CACHE_DIRECTORY_PROPERTY, old);
            }
        }
    }

    @Test
    public void isTimeoutFollowsSessionDeadTime() {
        ConfigManagerProvider config = ConfigManager.getProviderInstance();
        long old = config.getSessionDeadTime();
        try {
            config.setSessionDeadTime(60000);
            Session s = session();
            // Last activity 120000 ms ago exceeds the 60000 ms dead time.
            s.lastTime = System.currentTimeMillis() - 120000;
            assertTrue(s.isTimeout());
            // updateTime moves the last activity to now, so the session is no longer timed out.
            s.updateTime();
            assertFalse(s.isTimeout());
        } finally {
            config.setSessionDeadTime(old);
        }
    }

    @Test
    public void initCellElementValueReadsNamedElementCase() {
        // The proxy answers only getParameter("ecName") with "ec1"; every other call gets null.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getParameter".equals(method.getName()) && "ecName".equals(args[0]) ? "ec1" : null;
                    }
                });
        // "B3" is column 1, row 2 counting from zero, so the element case returns "ec1:1:2".
        assertEquals("ec1:1:2", session().initCellElementValue(req, "B3"));
    }
}
