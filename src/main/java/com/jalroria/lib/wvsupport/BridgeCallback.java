package com.jalroria.lib.wvsupport;

/**
 * 描述: JS 回传给原生的结果（JSON 字符串，或 JS 函数的返回值）
 */
public interface BridgeCallback {
    void onCallback(String data);
}
