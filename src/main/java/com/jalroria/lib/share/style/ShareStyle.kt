/*
 * With only one constant, every ShareConfig carries DEFAULT.
 */
package com.jalroria.lib.share.style

/**
 * 分享面板的样式
 */
enum class ShareStyle {
    DEFAULT
}
