/*
 * Immutable holder for the three values sent with a login: mobile number, validation code and an
 * optional push code. They are exposed both as public final fields and through getters.
 */
package com.jalroria.app.music.account.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LoginRequest {

    public final String mobileNumber;

    public final String validateCode;

    public final String pushCode;

    /**
     * Stores each argument as given, with no null or format checks, so any of the three fields may
     * be null.
     */
    public LoginRequest(String mobileNumber, String validateCode, String pushCode) {
        this.mobileNumber = mobileNumber;
        this.validateCode = validateCode;
        this.pushCode = pushCode;
    }

    // Default-argument form: bit 4 of the mask leaves pushCode null.
    public LoginRequest(String mobileNumber, String validateCode, String pushCode, int mask, DefaultConstructorMarker marker) {
        // A mask of 4 gives pushCode null, whatever was passed in. A mask of 0 keeps the passed
        // value.
        this(mobileNumber, validateCode, (mask & 4) != 0 ? null : pushCode);
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }

    public final String getPushCode() {
        return this.pushCode;
    }

    public final String getValidateCode() {
        return this.validateCode;
    }
}
