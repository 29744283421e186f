// Stand-in for the Getui GS/IAS SDK (com.getui.gs.ias.core), a vendor growth-analytics service
// that is not served and is not rebuilt: it keeps the install channel it is told.
package com.getui.gs.ias.core;

public class GsConfig {
    private static String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel() {
        return installChannel;
    }
}
