package com.jalroria.lib.biz.network;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * What a Retrofit method declared as BizLiveData returns (see BizCallAdapterFactory). It sends its
 * request once, when its first observer becomes active, and then holds the envelope; a failure
 * becomes an envelope without data that carries the failure's code and message, so it is never
 * null. enqueue sends the request (again) and reports to a DefaultCallback instead.
 */
public class BizLiveData<T> extends MutableLiveData<BizResponse<T>> {
    private final Call<BizResponse<T>> call;
    private final Executor callbackExecutor;
    private final Converter<ResponseBody, BizResponse<T>> errorConverter;
    private boolean started;
    private boolean callTaken;

    public BizLiveData(Call<BizResponse<T>> call, Executor callbackExecutor, Converter<ResponseBody, BizResponse<T>> errorConverter) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
        this.errorConverter = errorConverter;
    }

    @Override
    protected void onActive() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        send(null);
    }

    /** Sends the request and reports its answer to the callback on the main thread. */
    public void enqueue(DefaultCallback<T> callback) {
        send(callback);
    }

    /**
     * Sends the request on the calling thread (a worker, never the main one) and returns its
     * envelope; a failure comes back as an envelope without data, as observers get it.
     */
    public BizResponse<T> execute() {
        Call<BizResponse<T>> request = takeCall();
        ApiException error;
        try {
            Response<BizResponse<T>> response = request.execute();
            if (response.isSuccessful()) {
                return orEmpty(response.body());
            }
            error = httpError(response);
        } catch (Exception e) {
            error = toApiException(e);
        }
        return new BizResponse<T>(null, error.getCode(), error.getMessage());
    }

    private void send(final DefaultCallback<T> callback) {
        Call<BizResponse<T>> request = takeCall();
        request.enqueue(new Callback<BizResponse<T>>() {
            @Override
            public void onResponse(Call<BizResponse<T>> c, Response<BizResponse<T>> response) {
                if (response.isSuccessful()) {
                    deliver(callback, orEmpty(response.body()), null);
                } else {
                    deliver(callback, null, httpError(response));
                }
            }

            @Override
            public void onFailure(Call<BizResponse<T>> c, Throwable t) {
                deliver(callback, null, toApiException(t));
            }
        });
    }

    /** The stored call the first time, a clone after that, so every send is a request of its own. */
    private synchronized Call<BizResponse<T>> takeCall() {
        Call<BizResponse<T>> request = callTaken || call.isExecuted() ? call.clone() : call;
        callTaken = true;
        return request;
    }

    /** A successful answer without a body becomes an envelope without data. */
    private static <T> BizResponse<T> orEmpty(BizResponse<T> body) {
        return body != null ? body : new BizResponse<T>(null, ErrorCode.ERROR_JSON_PARSE.getCode(), "empty response");
    }

    private void deliver(final DefaultCallback<T> callback, final BizResponse<T> body, final ApiException error) {
        if (callback == null) {
            if (error != null) {
                postValue(new BizResponse<T>(null, error.getCode(), error.getMessage()));
            } else {
                postValue(body);
            }
            return;
        }
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }

    /** A non-2xx answer: the envelope in its body when there is one, else the HTTP status. */
    private ApiException httpError(Response<BizResponse<T>> response) {
        BizResponse<T> body = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                body = errorConverter.convert(errorBody);
            } catch (Exception notAnEnvelope) {
                // plain error page
            } finally {
                errorBody.close();
            }
        }
        if (body != null && body.getCode() != 0) {
            return new ApiException.ServerException(body.getCode(), null, body.getMsg());
        }
        return new ApiException.ServerException(response.code(), null, response.message());
    }

    private static ApiException toApiException(Throwable t) {
        if (t instanceof ApiException) {
            return (ApiException) t;
        }
        // The JSON reader's own IOExceptions mean an unreadable body, not a lost connection.
        if (t instanceof IOException && !(t instanceof MalformedJsonException) && !(t instanceof EOFException)) {
            return new ApiException.NetworkException(ErrorCode.ERROR_NETWORK.getCode(), t, null);
        }
        return new ApiException.NetworkException(ErrorCode.ERROR_JSON_PARSE.getCode(), t, t.getMessage());
    }
}
