package com.fr.cluster.rpc;

import com.fr.cluster.rpc.exception.ParamSerializableException;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Sends calls for one remote object (its encoded class name) to host:port.
 */
public class RPCClient implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;
    private String host;
    private int port;

    public RPCClient(String className, String host, int port) {
        this.className = className;
        this.host = host;
        this.port = port;
    }

    public String getClassName() {
        return className;
    }

    public SocketClient perceive(Method method) throws ParamSerializableException {
        // An empty array rather than null, because the other overload indexes args by the declared
        // parameter count.
        return perceive(method, new Object[0]);
    }

    /**
     * Sends the call; an argument that cannot be serialized stops it before anything is sent.
     */
    public SocketClient perceive(Method method, Object[] args) throws ParamSerializableException {
        Class[] types = method.getParameterTypes();
        Parameter[] parameters = new Parameter[types.length];
        for (int i = 0; i < types.length; i++) {
            // args needs one entry per declared parameter. A value that cannot be serialized
            // throws here, before any connection is made.
            parameters[i] = new Parameter(types[i], args[i]);
        }
        // A new connection for every call; a send failure is kept and thrown from read.
        SocketClient socketClient = new SocketClient(host, port);
        socketClient.send(className, method.getName(), parameters);
        return socketClient;
    }

    /**
     * The Result of the call, or null when the server sent something else.
     */
    public Object readResult(SocketClient socketClient) throws Exception {
        Object result = socketClient.read();
        // Anything other than a Result gives null; DeltaSkeletonLocalization turns that into
        // SkeletonIsNullException.
        return result instanceof Result ? result : null;
    }
}
