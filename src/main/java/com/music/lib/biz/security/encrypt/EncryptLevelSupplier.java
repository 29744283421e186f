package com.music.lib.biz.security.encrypt;

/** Asked on every request by EncryptAndDecryptInterceptor: a negative level means plain text. */
public interface EncryptLevelSupplier {
    int getEncryptLevel();
}
