/*
 * Checks whether a Date falls on the current calendar day.
 */
package app.common.util;

import java.util.Calendar;
import java.util.Date;

final public class DateUtil {

    public final static DateUtil instance = new DateUtil();

    public final boolean isToday(Date d) {
        // A null date never counts as today.
        if (d == null) return false;
        Calendar calendarToCompare = Calendar.getInstance();
        calendarToCompare.setTime(d);
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(new Date());
        // Both calendars use the default time zone and locale, so "today" is judged by the
        // device's local date, not by UTC.
        return calendarCurrent.get(Calendar.YEAR) == calendarToCompare.get(Calendar.YEAR) && calendarCurrent.get(Calendar.MONTH) == calendarToCompare.get(Calendar.MONTH) && calendarCurrent.get(Calendar.DAY_OF_MONTH) == calendarToCompare.get(Calendar.DAY_OF_MONTH);
    }
}
