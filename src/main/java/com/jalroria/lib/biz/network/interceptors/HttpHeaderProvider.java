package com.jalroria.lib.biz.network.interceptors;

/** Makes a header afresh for each request (see HeaderInterceptor). */
public interface HttpHeaderProvider {
    HttpHeader createHeader();
}
