package com.fr.cluster.rpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Names of remote objects and the Java serialization of call values.
 */
public class RPCUtil {

    private static final String PORT_SEPARATOR = "_";

    /**
     * The name a skeleton is registered under: "&lt;class&gt;_&lt;port&gt;".
     */
    public static String encodeClassName(Class clazz, int port) {
        // For example, class a.Foo on port 37800 gives "a.Foo_37800".
        return clazz.getName() + PORT_SEPARATOR + port;
    }

    /**
     * The class name back from an encoded name; a name without a port is kept as it is.
     */
    public static String decodeClassName(String className) {
        // The last separator is used because the class name may itself hold "_". For example,
        // "a.My_Class_37800" gives "a.My_Class".
        int index = className.lastIndexOf(PORT_SEPARATOR);
        return index < 0 ? className : className.substring(0, index);
    }

    public static boolean equalsTool(Object a, Object b) {
        // Null-safe equality: two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    static byte[] serialize(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        // Closing flushes the stream's buffered data, so toByteArray holds the whole object.
        out.close();
        return bytes.toByteArray();
    }

    static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
