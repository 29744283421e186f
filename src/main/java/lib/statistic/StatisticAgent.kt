package lib.statistic

import android.util.Log
import com.jalroria.lib.statistic.Event

/**
 * 统计上报。没有统计服务可接，事件写入日志（标签 "statistic"）。
 */
class StatisticAgent {
    companion object {
        @JvmStatic
        fun track(event: Event) {
            Log.i("statistic", event.toString())
        }
    }
}
