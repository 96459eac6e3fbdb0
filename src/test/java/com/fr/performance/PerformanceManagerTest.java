/*
 * Checks the static registry in PerformanceManager: the recorder manager and the extend manager it
 * hands work to, and a session bound to the current thread. Each test registers its own managers,
 * so the @After step puts the empty managers back and releases the session; otherwise static state
 * would carry into later tests. The first test compares a freshly loaded copy of the class with
 * the live class after registration. The second checks that only the binding thread sees a bound
 * session, and that binding by ID goes to the registered extend manager.
 */
package com.fr.performance;

import com.fr.performance.recorder.EmptyPerformanceRecorderManager;
import com.fr.performance.recorder.PerformanceRecorder;
import com.fr.performance.recorder.PerformanceRecorderManager;
import com.fr.stable.help.FineClassLoader;
import com.fr.stable.web.SessionProvider;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class PerformanceManagerTest {

    /**
     * Runs after every test because the manager state is static; without it, a recorder or extend
     * manager registered here would keep answering in later tests.
     */
    @After
    public void restore() {
        PerformanceManager.registerRecorderManager(EmptyPerformanceRecorderManager.getInstance());
        PerformanceManager.registerExtendPerformanceManager(EmptyExtendPerformanceManager.getInstance());
        PerformanceManager.releaseSessionInfo();
    }

    @Test
    public void emptyRecorderUntilOneIsRegistered() throws Exception {
        // a fresh copy of the class, as it is before anything is registered
        Class<?> fresh = new FineClassLoader().loadClass(PerformanceManager.class.getName());
        // The calls go through reflection on the fresh copy, so they see its initial static state
        // and not what earlier tests registered; recording is expected to be off, yet getRecorder
        // still returns an object.
        assertEquals(false, fresh.getMethod("isUsePerformanceRecorder").invoke(null));
        assertNotNull(fresh.getMethod("getRecorder").invoke(null));
        // With the empty manager registered, the info factory's objects and clearThreadLocal are
        // expected to work without throwing.
        PerformanceManager.registerRecorderManager(EmptyPerformanceRecorderManager.getInstance());
        PerformanceManager.getInfoFactory().createRuntimeInfo().reset();
        assertNotNull(PerformanceManager.getInfoFactory().createReportInfo());
        PerformanceManager.clearThreadLocal();

        final PerformanceRecorder recorder = new PerformanceRecorder() {
        };
        // A one-element array lets the anonymous manager count reset calls, since a captured local
        // must stay final.
        final int[] resets = {0};
        PerformanceManager.registerRecorderManager(new PerformanceRecorderManager() {
            public PerformanceRecorder getThreadPerformanceRecorder() {
                return recorder;
            }

            public void reset() {
                resets[0]++;
            }
        });
        // Registering a non-empty manager turns recording on, and getRecorder then returns this
        // manager's thread recorder.
        assertTrue(PerformanceManager.isUsePerformanceRecorder());
        assertSame(recorder, PerformanceManager.getRecorder());
        // clearThreadLocal is expected to call the registered manager's reset exactly once.
        PerformanceManager.clearThreadLocal();
        assertEquals(1, resets[0]);
    }

    @Test
    public void sessionBoundToThreadUntilReleased() throws Exception {
        // A proxy whose every method returns null is enough, because only the identity of the
        // bound object is checked.
        SessionProvider session = (SessionProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SessionProvider.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        PerformanceManager.bindSessionInfo(session);
        assertSame(session, PerformanceManager.getThreadSession());
        // Starts as a non-null marker, so the later assertNull proves the other thread really
        // stored null rather than never having run.
        final Object[] other = {"unset"};
        Thread thread = new Thread() {
            public void run() {
                other[0] = PerformanceManager.getThreadSession();
            }
        };
        thread.start();
        // join makes the other thread's write visible here before the check.
        thread.join();
        // The binding is per thread: another thread sees no session.
        assertNull(other[0]);
        PerformanceManager.releaseSessionInfo();
        assertNull(PerformanceManager.getThreadSession());

        // Binding by string ID is handed to the registered extend manager; the list records each
        // ID it receives.
        final List<String> bound = new ArrayList<String>();
        PerformanceManager.registerExtendPerformanceManager(new ExtendPerformanceManager() {
            public void bindSessionInfo(String sessionID) {
                bound.add(sessionID);
            }
        });
        PerformanceManager.bindSessionInfo("s1");
        assertEquals("[s1]", bound.toString());
    }
}
