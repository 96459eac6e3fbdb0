package com.fr.cluster.rpc;

public class SocketServer {

    public static final int DEFAULT_PORT = 0;

    public SocketServer() {
    }

    public void setPort(int port) {
    }

    public void setBirpcService(RPCSkeletonsService service) {
    }

    public void start() {
    }

    public void stop() {
    }
}
