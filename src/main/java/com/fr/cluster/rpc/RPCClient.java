package com.fr.cluster.rpc;

import com.fr.cluster.rpc.exception.ParamSerializableException;
import java.io.Serializable;
import java.lang.reflect.Method;

public class RPCClient implements Serializable {

    public RPCClient(String className, String host, int port) {
    }

    public String getClassName() {
        return null;
    }

    public SocketClient perceive(Method method) throws ParamSerializableException {
        return null;
    }

    public SocketClient perceive(Method method, Object[] args) throws ParamSerializableException {
        return null;
    }

    public Object readResult(SocketClient socketClient) throws Exception {
        return null;
    }

    public RPCClient() {
    }
}
