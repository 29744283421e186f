package lib.statistic

import app.common.util.Logger
import com.jalroria.lib.statistic.Event

/**
 * Takes the app's statistics events. There is no statistics service here, so each event is written
 * to the log.
 */
class StatisticAgent {
    companion object {
        fun track(event: Event) {
            Logger.info("statistic", event.toString())
        }
    }
}
