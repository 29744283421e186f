// Stand-in for AndroidVideoCache (com.danikula:videocache, not served). The library serves media
// through a local HTTP proxy that stores what it streams. This stand-in keeps the effect with no
// proxy: the first play of a url streams it directly while a background fetch stores it under the
// cache folder; once the file is complete, plays read the stored file.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import downloader.naming.FileNameGenerator;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final HeaderInjector headerInjector;
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        headerInjector = builder.headerInjector;
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    /** The stored file's path when the url is cached; else the url, and its fetch is started. */
    public String getProxyUrl(String url) {
        // A cached file comes back as a bare path, not as the file URI the library gives; an
        // uncached url comes back unchanged, not as the library's localhost proxy url.
        File file = getCacheFile(url);
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        startFetch(url, file);
        return url;
    }

    public boolean isCached(String url) {
        return getCacheFile(url).isFile();
    }

    public File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.fileName(url));
    }

    public void shutdown() {
        // Only forgets the pending fetches, and fetch threads already running go on, whereas the
        // library's shutdown stops its proxy server.
        fetching.clear();
    }

    private void startFetch(final String url, final File target) {
        if (!fetching.add(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".download");
                try {
                    fetch(url, part);
                    if (!part.renameTo(target)) {
                        part.delete();
                    }
                } catch (Exception e) {
                    part.delete();
                } finally {
                    fetching.remove(url);
                }
            }
        }, "video-cache").start();
    }

    private void fetch(String url, File part) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (headerInjector != null) {
            Map<String, String> headers = headerInjector.addHeaders(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            part.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Names a url by the MD5 of the url, keeping its extension, as the library's default does. */
    static String md5Name(String url) {
        // The query is cut off before the extension is sought, so "v.mp4?t=1" keeps ".mp4" here,
        // where the library's generator finds no extension; the hash still covers the whole url.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex + extension;
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode()) + extension;
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator;
        private HeaderInjector headerInjector;

        public Builder(Context context) {
            cacheRoot = new File(context.getApplicationContext().getCacheDir(), "video-cache");
            fileNameGenerator = new FileNameGenerator() {
                @Override
                public String fileName(String url) {
                    return md5Name(url);
                }
            };
        }

        public Builder cacheDirectory(File file) {
            // A null folder is ignored and the earlier one kept, where the library's builder
            // throws.
            if (file != null) {
                cacheRoot = file;
            }
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder headerInjector(HeaderInjector injector) {
            headerInjector = injector;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
