package vendor.codec.binary.base64;

import java.util.Base64;

/**
 * Base64 text of binary data (the standard alphabet, padded, on one line).
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encodeToString(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
