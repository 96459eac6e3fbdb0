package com.fr.cluster.rpc;

import com.fr.cluster.rpc.exception.SkeletonIsNullException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the answers of query calls (a return value, a name beginning with get, is, has or
 * contains), so a repeated call is answered locally. Any other call may change the remote
 * object and clears the answers of every proxy of the same class.
 */
public class DeltaSkeletonLocalization implements SkeletonLocalization {

    /**
     * A method is a query only if its return type is not void and its name has one of these
     * prefixes. For example, getName and isEmpty are queries, but size is not: it is never kept
     * and it clears the answers.
     */
    private static final String[] QUERY_PREFIXES = {"get", "is", "has", "contains"};

    private RPCClient client;
    // the calls answered so far, in order
    private ArrayList<String> keys;
    /**
     * A null answer is stored as RPC.NULLOBJECT because ConcurrentHashMap takes no null values.
     */
    private Map<String, Object> answers = new ConcurrentHashMap<String, Object>();

    public DeltaSkeletonLocalization(RPCClient client, ArrayList<String> list) {
        this.client = client;
        this.keys = list;
    }

    /**
     * A kept answer, else the answer of the remote object, which is then kept. When the remote
     * object does not answer, SkeletonIsNullException sends the call the ordinary way.
     */
    public Object fetch(Method method, Object[] args) throws Throwable {
        // The key is the method signature plus deepToString of the arguments, so calls with equal
        // argument contents share one answer.
        String key = keyOf(method, args);
        if (answers.containsKey(key)) {
            return unmask(answers.get(key));
        }
        Result result;
        try {
            // Every failure to send or read becomes SkeletonIsNullException, so the call goes the
            // ordinary way instead.
            result = (Result) client.readResult(args == null ? client.perceive(method) : client.perceive(method, args));
        } catch (Exception e) {
            throw new SkeletonIsNullException(e.getMessage(), e);
        }
        if (result == null) {
            throw new SkeletonIsNullException(client.getClassName());
        }
        // Changed arguments are written back before the return value is read, so they are in place
        // even when getReturnValue throws.
        result.assignmentReturnParameter(args);
        // An exception thrown here is not kept, so the next identical call asks the remote object
        // again.
        Object value = result.getReturnValue(method);
        // The key and the answer are added under the same lock that clear takes, so the two stay
        // in step.
        synchronized (this) {
            keys.add(key);
            answers.put(key, value == null ? RPC.NULLOBJECT : value);
        }
        return value;
    }

    public void subsequentProcess(Method method, Object[] args) {
        if (!isQuery(method)) {
            CacheContainer.getInstance().clear(client.getClassName());
        }
    }

    public boolean isAvailable(Method method, Object[] args) {
        return isQuery(method);
    }

    public synchronized void clear() {
        keys.clear();
        answers.clear();
    }

    private static Object unmask(Object value) {
        return RPC.NULLOBJECT.equals(value) ? null : value;
    }

    private static boolean isQuery(Method method) {
        if (method.getReturnType() == void.class) {
            return false;
        }
        for (String prefix : QUERY_PREFIXES) {
            if (method.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String keyOf(Method method, Object[] args) {
        // A null args and an empty array both give the suffix "[]" and share one key.
        return method.toString() + (args == null ? "[]" : Arrays.deepToString(args));
    }
}
