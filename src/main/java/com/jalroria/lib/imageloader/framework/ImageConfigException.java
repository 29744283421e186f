/*
 * Unchecked exception that carries only a caller-supplied message.
 */
package com.jalroria.lib.imageloader.framework;

public final class ImageConfigException extends RuntimeException {
    public ImageConfigException(String exceptionMessage) {
        super(exceptionMessage);
    }
}
