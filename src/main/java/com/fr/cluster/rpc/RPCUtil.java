package com.fr.cluster.rpc;

public class RPCUtil {

    public static String encodeClassName(Class clazz, int port) {
        return null;
    }

    public static String decodeClassName(String className) {
        return null;
    }

    public static boolean equalsTool(Object a, Object b) {
        return false;
    }
}
