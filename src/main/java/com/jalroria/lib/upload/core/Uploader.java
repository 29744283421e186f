package com.jalroria.lib.upload.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.UrlConfig;
import lib.util.AppUtil;

/**
 * Puts files into the object storage of one host through the Aliyun OSS client, signed with the
 * temporary keys from UrlConfig's STS address. The client talks to the host's origin (scheme,
 * host and port of the base URL).
 */
public final class Uploader {
    private static final ExecutorService THREADS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "upload");
        thread.setDaemon(true);
        return thread;
    });

    private final String endpoint;
    private OSS client;

    public interface UploadCallback {
        void onSuccess(UploadRequest file);

        void onFailure(UploadRequest file, String errorCode, String errorMessage);
    }

    Uploader(String baseUrl) {
        URI uri = URI.create(baseUrl);
        this.endpoint = uri.getScheme() + "://" + uri.getAuthority();
    }

    private synchronized OSS client() {
        if (client == null) {
            client = new OSSClient(AppUtil.AppContextHolder.getApplication(), endpoint,
                    new OSSAuthCredentialsProvider(UrlConfig.getStsUrl()), new ClientConfiguration());
        }
        return client;
    }

    /**
     * Uploads on the calling thread (not the main one); progress, when given, is told as bytes go.
     */
    public UploadResult upload(UploadRequest request, OSSProgressCallback<PutObjectRequest> progress) {
        PutObjectRequest put = new PutObjectRequest(request.getBucketName(), request.getObjectKey(),
                request.getFile().getAbsolutePath());
        if (progress != null) {
            put.setProgressCallback(progress);
        }
        try {
            client().putObject(put);
        } catch (ClientException e) {
            return new UploadResult(false, e.getMessage());
        } catch (ServiceException e) {
            return new UploadResult(false, e.getErrorCode() + ": " + e.getRawMessage());
        }
        request.setUrl(request.getObjectKey());
        return new UploadResult(true, null);
    }

    /**
     * Uploads on an upload thread; the callback is told on the main thread.
     */
    public void upload(UploadRequest request, UploadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        THREADS.execute(() -> {
            String code;
            String message;
            PutObjectRequest put = new PutObjectRequest(request.getBucketName(), request.getObjectKey(),
                    request.getFile().getAbsolutePath());
            try {
                client().putObject(put);
                request.setUrl(request.getObjectKey());
                main.post(() -> callback.onSuccess(request));
                return;
            } catch (ClientException e) {
                code = "-1";
                message = String.valueOf(e.getMessage());
            } catch (ServiceException e) {
                code = e.getErrorCode();
                message = e.getRawMessage();
            }
            String errorCode = code;
            String errorMessage = message;
            main.post(() -> callback.onFailure(request, errorCode, errorMessage));
        });
    }
}
