package com.fr.general;

public class RegistEditionException extends RuntimeException {
    public RegistEditionException(FUNC func) {
        super(String.valueOf(func));
    }

    public RegistEditionException(String message) {
        super(message);
    }

    public RegistEditionException(Throwable cause) {
        super(cause);
    }

    public RegistEditionException(String message, Throwable cause) {
        super(message, cause);
    }
}
