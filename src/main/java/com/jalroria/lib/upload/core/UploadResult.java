package com.jalroria.lib.upload.core;

/**
 * The outcome of a synchronous upload: success, or the storage's error message.
 */
public final class UploadResult {
    private final boolean success;
    private final String errorMessage;

    public UploadResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String errorMessage() {
        return errorMessage;
    }
}
