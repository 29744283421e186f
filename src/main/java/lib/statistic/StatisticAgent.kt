package lib.statistic

import android.util.Log
import com.jalroria.lib.statistic.Event

/**
 * Reports analytics events. There is no analytics back-end here, so each event is written to
 * the log, where a run can be checked for it.
 */
class StatisticAgent {
    companion object {
        fun track(event: Event) {
            Log.i("StatisticAgent", "${event.eventId} count=${event.count} ${event.params}")
        }
    }
}
