package com.jalroria.lib.biz.network;

/**
 * A failed API call: the code (an ErrorCode or the server's code) and a message, which is null
 * when there is nothing better than the app's generic network text.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, Throwable cause, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The call got no usable answer (no connection, unreadable body). */
    public static class NetworkException extends ApiException {
        public NetworkException(int code, Throwable cause, String message) {
            super(code, cause, message);
        }
    }

    /** The server answered with a failure code, or with data that can't be used. */
    public static class ServerException extends ApiException {
        public ServerException(int code, Throwable cause, String message) {
            super(code, cause, message);
        }
    }
}
