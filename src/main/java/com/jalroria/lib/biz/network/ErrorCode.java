package com.jalroria.lib.biz.network;

/**
 * Codes of failures that the app produces or checks. A server answer with any other code that is
 * not 200 reaches the callers with that code and the server's message.
 */
public enum ErrorCode {
    /** No answer: no connection, timeout, refused. Screens show their network toast for it. */
    ERROR_NETWORK(-100),
    /** The answer could not be read as the expected JSON, or carried no data. */
    ERROR_JSON_PARSE(-101),
    /** The answer was read but its data is unusable. */
    ERROR_SERVER_INTERNAL_DATA(-102),
    /** The session is missing or expired (the server's code, in the body or as HTTP status). */
    ERROR_AUTH_NOT_VERIFIED(401);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
