/*
 * Counts how often the coupon dialog was shown today for the current user. Counts are stored as a
 * map from a yyyy-MM-dd date to a count, under a key ending in the user id. getFrequencyCount
 * reads today's entry, and incrementFrequencyCount writes that entry back plus one.
 */
package app.coupon.dialog;

import com.jalroria.lib.storage.kv.StorageManager;

import app.common.util.Logger;
import app.common.util.UserHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * 优惠券弹窗工具类
 */
public final class CouponDialogHelper {

    public static final String TAG = "CouponActivityDialogHelper";

    public static final CouponDialogHelper INSTANCE = new CouponDialogHelper();

    public final int getFrequencyCount() {
        Map<String, Integer> map = StorageManager.Companion.getInstance().get(this.getFrequencyKey(), MapsKt.<String, Integer>emptyMap());
        Integer count = map.get(this.getTodayDate());
        // A missing date, such as the first show on a new day, counts as 0.
        int todayCount = count != null ? count : 0;
        Logger.Companion.debug(TAG, "getFrequencyCountOfCurrentUser: count " + todayCount);
        return todayCount;
    }

    public final String getFrequencyKey() {
        return "KEY_COUPON_DIALOG_FREQUENCY_ID_" + UserHelper.instance.getUserId();
    }

    public final String getTodayDate() {
        // Uses the default locale and time zone, so the day changes at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayDate = formatter.format(new Date());
        return todayDate;
    }

    public final void incrementFrequencyCount() {
        Map<String, Integer> map = StorageManager.Companion.getInstance().get(this.getFrequencyKey(), MapsKt.<String, Integer>emptyMap());
        String todayDate = this.getTodayDate();
        Integer count = map.get(todayDate);
        int todayCount = count != null ? count : 0;

        // The saved map holds only today's entry, so earlier days are dropped on each write; for
        // example, {yesterday: 3} becomes {today: 1} on the first increment today.
        StorageManager.Companion.getInstance().put(this.getFrequencyKey(),
                MapsKt.mapOf(TuplesKt.to(todayDate, todayCount + 1)));
    }
}
