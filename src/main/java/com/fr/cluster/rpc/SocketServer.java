package com.fr.cluster.rpc;

import com.fr.general.FRLogger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a port for remote calls. Each connection carries one call: the class name, the
 * method name and the Parameter[] in Java serialization; the Result goes back on it.
 */
public class SocketServer {

    /**
     * The port of the cluster's RPC, from the system property fr.rpc.port.
     */
    public static final int DEFAULT_PORT = Integer.getInteger("fr.rpc.port", 37800).intValue();

    /**
     * The time stop waits for the listening thread, in milliseconds: 5 seconds.
     */
    private static final long STOP_WAIT = 5000L;

    /**
     * Comes from fr.rpc.port, else 37800. setPort only takes effect if called before start.
     */
    private int port = DEFAULT_PORT;
    private RPCSkeletonsService service;
    /**
     * Volatile so that stop, called on another thread, sees the socket that start opened.
     */
    private volatile ServerSocket serverSocket;
    private Thread acceptor;

    public SocketServer() {
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setBirpcService(RPCSkeletonsService service) {
        this.service = service;
    }

    /**
     * Opens the port and answers calls on a daemon thread; a port that cannot be opened is
     * logged.
     */
    public void start() {
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            // A failed open leaves serverSocket null, so a later stop does nothing.
            FRLogger.getLogger().error("RPC server cannot listen on port " + port + ": " + e.getMessage());
            return;
        }
        // The thread keeps its own reference because stop sets the field to null before closing.
        final ServerSocket listening = serverSocket;
        acceptor = new Thread("RPC-Server-" + port) {
            public void run() {
                // The loop ends only when stop closes the socket; the blocked accept then throws
                // and is caught below.
                while (!listening.isClosed()) {
                    try {
                        handleLater(listening.accept());
                    } catch (IOException e) {
                        // closed by stop
                    }
                }
            }
        };
        // A daemon thread, so a listening server does not keep the JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Closes the port. The port is let go only once the waiting accept has returned, so this
     * waits for the listening thread.
     */
    public void stop() {
        ServerSocket socket = serverSocket;
        // Cleared first, so a second stop returns at once.
        serverSocket = null;
        if (socket == null) {
            return;
        }
        try {
            socket.close();
            // Waits at most STOP_WAIT; a thread still running after that is left alone.
            acceptor.join(STOP_WAIT);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * Each call runs on a thread of its own, so a call may itself call this server.
     */
    private void handleLater(final Socket socket) {
        Thread worker = new Thread("RPC-Call-" + port) {
            public void run() {
                handle(socket);
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    private void handle(Socket socket) {
        try {
            // Read in the order SocketClient writes: class name, then method name, then
            // parameters.
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            String className = (String) in.readObject();
            String methodName = (String) in.readObject();
            Serializable[] parameters = (Serializable[]) in.readObject();
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            // The Result goes back on out; the socket is closed in finally afterwards.
            service.dealWith(className, methodName, out, parameters);
        } catch (Exception e) {
            // the caller reads no Result and falls back on its side
            FRLogger.getLogger().error("RPC call failed: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
