package com.fr.cluster.rpc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;

/**
 * One call to a SocketServer: sends the call, then reads what comes back. A failure to send is
 * kept and thrown when the answer is read.
 */
public class SocketClient {

    private String host;
    private int port;
    private Socket socket;
    private IOException failure;

    public SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Never throws. A failure is kept and the socket closed, so the caller always gets to read.
     */
    public void send(String className, String methodName, Serializable[] parameters) {
        try {
            socket = new Socket(host, port);
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(className);
            out.writeObject(methodName);
            out.writeObject(parameters);
            out.flush();
        } catch (IOException e) {
            failure = e;
            close();
        }
    }

    public Object read() throws Exception {
        if (failure != null) {
            // A send failure comes out here, where the caller already handles errors.
            throw failure;
        }
        try {
            // One object is read per call, and the socket is closed afterwards whatever happens.
            return new ObjectInputStream(socket.getInputStream()).readObject();
        } finally {
            close();
        }
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
