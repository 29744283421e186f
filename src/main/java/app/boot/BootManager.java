/*
 * Sends a one-time boot report. reportFirstBoot reads a stored flag that defaults to true. Only
 * while that flag is true does it post the current time and device info asynchronously.
 */
package app.boot;

import com.jalroria.app.music.BootInfoBean;
import com.jalroria.lib.storage.kv.StorageManager;

import lib.network.ApiServiceFactory;
import lib.util.AppUtil.AppContextHolder;
import lib.util.DeviceInfo;

/**
 * 应用首次启动管理类
 */
public final class BootManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /**
         * 首次启动时上报接口。
         */
        public final void reportFirstBoot() {
            Boolean firstBoot = StorageManager.Companion.getInstance().get("is_first_boot", Boolean.TRUE);
            if (firstBoot) {
                // The flag is cleared before the request is queued, so a failed upload is not
                // retried on later launches; the callback only logs the outcome.
                StorageManager.Companion.getInstance().put("is_first_boot", Boolean.FALSE);
                String deviceInfo = DeviceInfo.getDeviceInfo(AppContextHolder.getContext());
                long currentTime = System.currentTimeMillis();
                BootInfoBean bootInfoBean = new BootInfoBean(currentTime, deviceInfo);
                ApiServiceFactory.createService(BootApi.class)
                        .reportBoot(bootInfoBean).enqueue(new BootInfoCallback());
            }
        }
    }
}
