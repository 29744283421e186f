/*
 * Holds share parameters as an immutable bundle of channel ids, an int type and the ShareInfo
 * payload; the channel array is stored and returned as the same reference, so callers who change
 * it change this object too.
 */
package com.jalroria.app.common.webview;

import com.jalroria.lib.share.ShareInfo;

    public final class SharePara {

            public final int[] channels;

            public final int type;

            public final ShareInfo shareInfo;


            public SharePara(int[] channels, int type, ShareInfo shareInfo) {
                this.channels = channels;
                this.type = type;
                this.shareInfo = shareInfo;
            }

            public final int[] getChannels() {
                return channels;
            }

            public final ShareInfo getShareInfo() {
                return shareInfo;
            }

            public final int getType() {
                return type;
            }
        }
