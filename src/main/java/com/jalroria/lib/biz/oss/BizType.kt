package com.jalroria.lib.biz.oss

/**
 * The business a stored object belongs to; UrlConfig picks its bucket by it.
 */
enum class BizType {
    SCORE, PGC, UGC
}
