package com.jalroria.lib.biz.network;

/**
 * The envelope of every API answer, e.g. {"code":200,"msg":"","data":{...}}. Code 200 is a
 * success; any other code is a failure that msg describes (ErrorCode lists the codes the app
 * itself checks or produces).
 */
public class BizResponse<T> {
    private final T data;
    private final int code;
    private final String msg;

    public BizResponse(T data, int code, String msg) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccessful() {
        return code == 200;
    }
}
