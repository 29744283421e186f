/*
 * Formats a millisecond duration as a clock string, and an integer as a short count with a k or w
 * suffix.
 */
package app.common.util;

import java.util.Arrays;

/**
 * 时长与数量的格式化
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    /**
     * Kept for the Java callers that go through the instance; the methods are static, as the
     * Kotlin callers call them on the class.
     */
    public static final TimeFormat INSTANCE = new TimeFormat();

    public static String formatDuration(long duration) {
        // For example, 3723000 ms gives h=1, m=2, s=3 and renders "01:02:03". Under an hour the
        // hour part is left out, so 65000 ms gives "01:05". Leftover milliseconds are truncated.
        long h = duration / 3600000;
        long m = (duration - h * 3600000) / 60000;
        long s = (duration - h * 3600000 - m * 60000) / 1000;
        String time = "";
        if (h != 0) {
            if (h <= 9) {
                time += "0" + h + ":";
            } else {
                time += h + ":";
            }
        }
        if (m <= 9) {
            time += "0" + m + ":";
        } else {
            time += m + ":";
        }
        if (s <= 9) {
            time += "0" + s;
        } else {
            time += s;
        }
        return time;
    }

    public static String formatCount(int number) {
        // For example, 12345 gives "1.2w", 1500 gives "1.5k", and 999 or any negative number is
        // returned as is. The decimal separator follows the default locale.
        if ((number / 10000F) >= 1) {
            return String.format("%.1f", Arrays.copyOf(new Object[]{(float) number / 10000}, 1)) + "w";
        } else if ((number / 1000F) >= 1) {
            return String.format("%.1f", Arrays.copyOf(new Object[]{(float) number / 1000}, 1)) + "k";
        } else {
            return String.valueOf(number);
        }
    }
}
