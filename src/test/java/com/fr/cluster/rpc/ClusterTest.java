/*
 * Exercises the RPC layer on the loopback address. Proxies from RPC.getProxy send calls to
 * skeletons registered on a port. Under a MEMBER cluster state, provider lookups return such
 * proxies to the LEADER's instances, and a proxy whose server cannot be reached falls back to a
 * local instance. The cluster state, the main service IP and the current env are shared static
 * state, so tearDown clears all three and releases every RPC server, letting the next test bind
 * the same port again. Counter, CounterImpl and Box give the remote calls argument and exception
 * shapes to check.
 */
package com.fr.cluster.rpc;

import com.fr.base.ChartPreStyleManagerProvider;
import com.fr.base.ChartPreStyleServerManager;
import com.fr.base.ChartPreStyleServerManagerTest;
import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.cluster.rpc.exception.ParamSerializableException;
import com.fr.plugin.Plugin;
import com.fr.plugin.PluginConfigManager;
import com.fr.plugin.PluginConfigManagerProvider;
import com.fr.stable.web.ServletContext;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fr.file.DefaultClusterServerProcessor.CLUSTER_STATE;
import static com.fr.file.DefaultClusterServerProcessor.MAIN_SERVICE_IP;
import static org.junit.Assert.*;

public class ClusterTest {

    /**
     * Every skeleton in these tests listens here; tearDown's RPC.release frees it between tests.
     */
    private static int port;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void choosePort() throws IOException {
        // Sets the port property only when none is given, and does so before this class first
        // reads SocketServer.DEFAULT_PORT.
        if (System.getProperty("fr.rpc.port") == null) {
            System.setProperty("fr.rpc.port", String.valueOf(freePort()));
        }
        port = SocketServer.DEFAULT_PORT;
    }

    /**
     * Binds port 0 so the system picks a free port, then closes the socket and returns the number,
     * leaving the port with no listener.
     */
    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @Before
    public void setUp() {
        ServletContext.fireServletStartListener();
    }

    @After
    public void tearDown() {
        RPC.release();
        System.clearProperty(CLUSTER_STATE);
        System.clearProperty(MAIN_SERVICE_IP);
        FRContext.setCurrentEnv(null);
    }

    /**
     * Sets the cluster role property, then installs a fresh LocalEnv on the temp folder; the tests
     * call it before each round of provider lookups.
     */
    private void switchTo(String state) {
        System.setProperty(CLUSTER_STATE, state);
        FRContext.setCurrentEnv(new LocalEnv(tmp.getRoot().getPath()));
    }

    @Test
    public void memberCallsRunOnTheLeadersInstances() throws Exception {
        // Writes the two styles to the temp root so the leader's style manager has something to
        // load.
        ChartPreStyleServerManagerTest.write(tmp.getRoot(), ChartPreStyleServerManagerTest.STYLES);
        switchTo("LEADER");
        ChartPreStyleServerManager.getProviderInstance();
        PluginConfigManager.getProviderInstance();

        System.setProperty(MAIN_SERVICE_IP, "127.0.0.1");
        // As a member, with the main service IP pointing at loopback, both lookups are expected to
        // return dynamic proxies rather than local objects.
        switchTo("MEMBER");
        ChartPreStyleManagerProvider styles = ChartPreStyleServerManager.getProviderInstance();
        PluginConfigManagerProvider plugins = PluginConfigManager.getProviderInstance();
        assertTrue(Proxy.isProxyClass(styles.getClass()) && Proxy.isProxyClass(plugins.getClass()));

        // the leader's process: new local instances take the published names
        switchTo("LEADER");
        ChartPreStyleServerManager leaderStyles = ChartPreStyleServerManager.getInstance();
        PluginConfigManager leaderPlugins = (PluginConfigManager) PluginConfigManager.getProviderInstance();
        assertEquals(2, ChartPreStyleServerManagerTest.names(leaderStyles).size());

        // Calls through the member proxies change the leader's instances: clearing empties its
        // style list, and reading the file refills it in file order.
        styles.clearPreStyles();
        assertTrue(ChartPreStyleServerManagerTest.names(leaderStyles).isEmpty());
        assertTrue(styles.readXMLFile());
        assertEquals("[warm, cold]", ChartPreStyleServerManagerTest.names(leaderStyles).toString());

        plugins.pushNewPlugin(new Plugin("demo-plugin"));
        assertEquals("[demo-plugin]", Arrays.toString(leaderPlugins.getInstalledPluginWrapper()));
    }

    @Test
    public void failingRemoteReadFallsBackToLocalInstance() throws Exception {
        int deadPort = freePort();
        // Nothing listens on deadPort, so the remote getCount fails. The proxy then answers from
        // the local instance registered under the name built from the class and that port, which
        // was raised to 4.
        Counter counter = (Counter) RPC.getProxy(CounterImpl.class, "127.0.0.1", deadPort);
        Object local = RPCLocalInstanceManager.getInstance().getProviderInstance(RPCUtil.encodeClassName(CounterImpl.class, deadPort));
        ((CounterImpl) local).add(4);
        assertEquals(4, counter.getCount());
    }

    @Test
    public void callsWriteBackArgumentsThrowTargetExceptionsAndStopOnRelease() throws Exception {
        CounterImpl target = new CounterImpl();
        RPC.registerSkeleton(target, port);
        Counter counter = (Counter) RPC.getProxy(CounterImpl.class, "127.0.0.1", port);
        counter.add(2);
        assertEquals(2, target.getCount());

        int[] numbers = new int[1];
        List<String> names = new ArrayList<String>();
        Box box = new Box();
        // On the server side, fill sets each argument from the count 2; the asserts show that the
        // array, list and box changes are written back into the caller's objects.
        assertEquals("filled", counter.fill(numbers, names, box, "kept"));
        assertEquals(2, numbers[0]);
        assertEquals("[n2]", names.toString());
        assertEquals(2, box.value);

        // Exceptions thrown by the target reach the caller as the same IOException type with the
        // same message, for a String-returning method and a void one alike.
        try {
            counter.fail("boom");
            fail();
        } catch (IOException e) {
            assertEquals("boom", e.getMessage());
        }
        try {
            counter.drop("gone");
            fail();
        } catch (IOException e) {
            assertEquals("gone", e.getMessage());
        }

        RPCClient client = new RPCClient(RPCUtil.encodeClassName(CounterImpl.class, port), "127.0.0.1", port);
        try {
            // A plain Object argument cannot be serialized; perceive is expected to refuse it.
            client.perceive(Counter.class.getMethod("take", Object.class), new Object[]{new Object()});
            fail();
        } catch (ParamSerializableException e) {
            // nothing was sent
        }
        // Through the proxy the same call returns without throwing, but the target never receives
        // it, so taken stays null.
        counter.take(new Object());
        assertNull(target.taken);

        RPC.release();
        try {
            new Socket("127.0.0.1", port).close();
            fail();
        } catch (ConnectException e) {
            // no server left
        }
    }

    @Test
    public void localizableProxyAnswersRepeatedQueriesUntilAChange() {
        CounterImpl target = new CounterImpl();
        RPC.registerSkeleton(target, port);
        // The extra TRUE argument makes the proxy answer repeated queries from a cached result. It
        // keeps giving 0 even after target is raised to 5 directly, until add(1) through the proxy
        // forces a fresh read of 5 + 1 = 6.
        Counter counter = (Counter) RPC.getProxy(CounterImpl.class, "127.0.0.1", port, Boolean.TRUE);
        assertEquals(0, counter.getCount());
        target.add(5);
        assertEquals(0, counter.getCount());
        counter.add(1);
        assertEquals(6, counter.getCount());
    }

    @Test
    public void replyWithoutResultGivesNull() throws Exception {
        final ServerSocket fake = new ServerSocket(0);
        // A fake server reads the three objects one call sends, then replies with RPC.NULLOBJECT,
        // which the proxy turns into a null result.
        new Thread() {
            public void run() {
                try {
                    Socket socket = fake.accept();
                    ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                    in.readObject();
                    in.readObject();
                    in.readObject();
                    new ObjectOutputStream(socket.getOutputStream()).writeObject(RPC.NULLOBJECT);
                    socket.close();
                } catch (Exception e) {
                    // the call then fails
                }
            }
        }.start();
        Counter counter = (Counter) RPC.getProxy(CounterImpl.class, "127.0.0.1", fake.getLocalPort());
        try {
            assertNull(counter.fill(new int[1], new ArrayList<String>(), new Box(), "t"));
        } finally {
            fake.close();
        }
    }

    @Test(expected = NotSerializableException.class)
    public void unserializableResultIsRefused() throws Exception {
        // Plain does not implement Serializable, so writing the result of copy to the stream fails
        // with NotSerializableException.
        RPCSkeletonsService service = new RPCSkeletonsService();
        String name = RPCUtil.encodeClassName(Plain.class, port);
        service.register(name, new Plain());
        service.dealWith(name, "copy", new ObjectOutputStream(new ByteArrayOutputStream()), new Serializable[0]);
    }

    public static class Plain {
        public Plain copy() {
            return new Plain();
        }
    }

    public interface Counter {
        int getCount();

        void add(int n);

        String fill(int[] numbers, List<String> names, Box box, String text);

        String fail(String message) throws IOException;

        void drop(String message) throws IOException;

        void take(Object o);
    }

    /**
     * Serializable so that its changed value can travel back from the server to the caller.
     */
    public static class Box implements Serializable {
        int value;
    }

    public static class CounterImpl implements Counter {
        private int count;
        /**
         * Left package-private so the test can check whether take ever reached the target.
         */
        Object taken;

        public int getCount() {
            return count;
        }

        public void add(int n) {
            count += n;
        }

        public String fill(int[] numbers, List<String> names, Box box, String text) {
            numbers[0] = count;
            names.add("n" + count);
            box.value = count;
            return "filled";
        }

        public String fail(String message) throws IOException {
            throw new IOException(message);
        }

        public void drop(String message) throws IOException {
            throw new IOException(message);
        }

        public void take(Object o) {
            taken = o;
        }
    }
}
