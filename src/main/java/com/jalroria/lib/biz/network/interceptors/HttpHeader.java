package com.jalroria.lib.biz.network.interceptors;

/** One request header; an empty name means "send nothing this time". */
public class HttpHeader {
    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
