/*
 * Holds bridge settings that the whole process shares, all in static fields: the URL whitelist,
 * the prefix for JavaScript interface names, a debug switch and the registered interface objects.
 * The INSTANCE methods read and change those statics, so every BridgeWebView reads the same
 * values.
 */
package com.jalroria.lib.wvsupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述: 通讯矫正全局属性
 * <br/>
 */
public final class BridgeConfig {
    public static final BridgeConfig INSTANCE = new BridgeConfig();
    public static final List<String> whiteList = new ArrayList();
    /**
     * Stays null until set, and BridgeWebView then falls back to the prefix "bridge".
     */
    public static String bridgePrefix;
    public static boolean isDebug;
    /**
     * BridgeWebView walks this list each time it adds or removes interfaces, so changing it while
     * interfaces are added makes the later removal work from the new list.
     */
    public static final List<BaseJSInterface> jsInterfaceList = new ArrayList();

    public final String getBridgePrefix() {
        return bridgePrefix;
    }

    public final void setBridgePrefix(String bridgePrefix) {
        BridgeConfig.bridgePrefix = bridgePrefix;
    }

    public final List<String> getWhiteList() {
        return whiteList;
    }

    public final List<BaseJSInterface> getJsInterfaceList() {
        return jsInterfaceList;
    }

    public final boolean isDebug() {
        return isDebug;
    }

    public final void setDebug(boolean isDebug) {
        BridgeConfig.isDebug = isDebug;
    }

    public final void clearJsInterface() {
        jsInterfaceList.clear();
    }

    public final void addToWhiteList(String... lists) {
        Collections.addAll(whiteList, lists);
    }

    public final void addJsInterface(BaseJSInterface... jsInterfaceLists) {
        Collections.addAll(jsInterfaceList, jsInterfaceLists);
    }
}
