package com.fr.cluster.rpc;

import com.fr.cluster.rpc.exception.ParamSerializableException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * One argument of a remote call: its declared type and its value in serialized form. The
 * receiving side recovers the value, and after the call can tell whether the target changed it.
 */
public class Parameter implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Class.forName cannot load primitive types by name, so they are matched here.
     */
    private static final Class[] PRIMITIVES = {boolean.class, byte.class, char.class, short.class,
            int.class, long.class, float.class, double.class};

    private String typeName;
    private byte[] bytes;
    /**
     * Only typeName and bytes travel over the wire. recover rebuilds these fields, and they stay
     * null until it runs.
     */
    private transient Class type;
    private transient Object value;

    public Parameter(Class type, Object value) throws ParamSerializableException {
        this.type = type;
        this.typeName = type.getName();
        this.value = value;
        try {
            // The bytes are taken at construction, so isChanged compares against the value as it
            // was when sent.
            this.bytes = RPCUtil.serialize(value);
        } catch (IOException e) {
            throw new ParamSerializableException("Parameter of type " + typeName + " cannot be serialized: " + e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the type and the value after the parameter came over the wire.
     */
    public void recover() throws Exception {
        // Must run on the receiving side before getType or getValue.
        type = classForName(typeName);
        value = RPCUtil.deserialize(bytes);
    }

    public Class getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Whether the value now serializes differently from what was sent.
     */
    public boolean isChanged() {
        try {
            // Serialized forms are compared, so any change reachable from the value counts, for
            // example an element added to a list argument.
            return !Arrays.equals(bytes, RPCUtil.serialize(value));
        } catch (IOException e) {
            // A value that can no longer be serialized counts as unchanged and is not sent back.
            return false;
        }
    }

    private static Class classForName(String name) throws ClassNotFoundException {
        for (Class primitive : PRIMITIVES) {
            if (primitive.getName().equals(name)) {
                return primitive;
            }
        }
        // false: the class is loaded without being initialized, by this class's loader.
        return Class.forName(name, false, Parameter.class.getClassLoader());
    }
}
