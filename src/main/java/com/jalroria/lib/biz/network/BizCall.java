package com.jalroria.lib.biz.network;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;

/**
 * What a Retrofit method declared as BizCall returns: a request that its caller enqueues with a
 * DefaultCallback. It is a BizLiveData too, so callers may keep it as one.
 */
public class BizCall<T> extends BizLiveData<T> {
    public BizCall(Call<BizResponse<T>> call, Executor callbackExecutor, Converter<ResponseBody, BizResponse<T>> errorConverter) {
        super(call, callbackExecutor, errorConverter);
    }
}
