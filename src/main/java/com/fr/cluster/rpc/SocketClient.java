package com.fr.cluster.rpc;

public class SocketClient {
}
