/*
 * contains is a case-sensitive string prefix test over the list; it returns false for a null url
 * or a null list.
 */
package com.jalroria.lib.wvsupport;

import java.util.List;

/**
 * 描述: 通讯辅助方法
 */
public final class BridgeUtil {
    public static final BridgeUtil INSTANCE = new BridgeUtil();

    /**
     * url 是否以白名单中的某个地址开头（白名单里的地址是站点前缀，如 https://h5.example.com/）
     */
    public final boolean contains(String url, List<String> whiteList) {
        if (url == null || whiteList == null) {
            return false;
        }
        for (String prefix : whiteList) {
            // Null and empty prefixes are skipped, since an empty prefix would match every url.
            if (prefix != null && prefix.length() > 0 && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
