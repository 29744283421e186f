package core.base.lib.util;

import java.util.regex.Pattern;

/**
 * Checks mainland China mobile numbers: 11 digits, a leading 1, then 3 to 9.
 */
public final class PhoneValidator {
    public static final PhoneValidator instance = new PhoneValidator();

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /**
     * Null, blank, spaced or wrongly sized numbers are invalid.
     */
    public boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
