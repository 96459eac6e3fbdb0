package com.fr.cluster.rpc.exception;

public class ParamSerializableException extends Exception {
    public ParamSerializableException() {
    }

    public ParamSerializableException(String message) {
        super(message);
    }

    public ParamSerializableException(Throwable cause) {
        super(cause);
    }

    public ParamSerializableException(String message, Throwable cause) {
        super(message, cause);
    }
}
