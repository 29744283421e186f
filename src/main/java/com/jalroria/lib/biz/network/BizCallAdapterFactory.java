/*
 * Retrofit calls get for each interface method. For a BizCall or BizLiveData return type it builds
 * an adapter whose responseType makes Retrofit convert bodies to BizResponse of the declared data
 * type. Its adapt wraps each Call with the callback executor and an error-body converter. Any
 * other return type gets null, which leaves it to the other registered factories.
 */
package com.jalroria.lib.biz.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Lets Retrofit interface methods return BizCall&lt;T&gt; or BizLiveData&lt;T&gt;: the body is read
 * as BizResponse&lt;T&gt; and callbacks run on Retrofit's callback executor, else the main thread.
 */
public final class BizCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> rawType = getRawType(returnType);
        if (rawType != BizCall.class && rawType != BizLiveData.class) {
            return null;
        }
        // A raw BizCall has no data type to build BizResponse from, so it fails as soon as
        // Retrofit adapts the method.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(rawType.getSimpleName() + " needs a type argument, e.g. " + rawType.getSimpleName() + "<Object>");
        }
        // The upper bound turns a wildcard such as BizCall<? extends User> into User, so both give
        // BizResponse<User>.
        Type dataType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Type responseType = TypeToken.getParameterized(BizResponse.class, dataType).getType();
        // Non-2xx bodies are read as the same envelope, so the server's code and message survive
        // an HTTP error.
        final Converter<ResponseBody, BizResponse<Object>> errorConverter = retrofit.responseBodyConverter(responseType, annotations);
        Executor executor = retrofit.callbackExecutor();
        // Without a Retrofit callback executor, callbacks are posted to the main thread.
        if (executor == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            executor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    mainHandler.post(command);
                }
            };
        }
        // A final copy is needed because the anonymous adapter cannot capture the reassigned
        // executor.
        final Executor callbackExecutor = executor;
        return new CallAdapter<BizResponse<Object>, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(Call<BizResponse<Object>> call) {
                if (rawType == BizCall.class) {
                    return new BizCall<Object>(call, callbackExecutor, errorConverter);
                }
                return new BizLiveData<Object>(call, callbackExecutor, errorConverter);
            }
        };
    }
}
