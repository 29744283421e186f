/*
 * Builds every server address and storage bucket name from the static environment switch. Each
 * getter reads environment on every call, so a change made through setEnvironment affects all
 * later calls. The API, hybrid, resource and static hosts go through local(), which can redirect
 * them; bucket names and the H5 host do not.
 */
package app.common;

import com.jalroria.lib.biz.oss.BizType;

import lib.oss.download.DownloadManager;

public final class UrlConfig {

    // 0 selects the production hosts, any other value the test hosts
    public static int environment = 1;

    public static final UrlConfig INSTANCE = new UrlConfig();

    // 公共桶
    public static String getPublicBucket() {
        // Bucket names ignore backend.url; only environment picks the name.
        return environment == 0 ? "example-public" : "test-example-public";
    }

    // 私服桶
    public static String getPrivateBucket() {
        return environment == 0 ? "example-private" : "test-example-private";
    }

    public static String getBucketName(boolean isPrivate) {
        return isPrivate ? getPrivateBucket() : getPublicBucket();
    }

    /**
     * A bucket found by DownloadManager always wins. Without one, SCORE and PGC fall back to the
     * private bucket, and UGC and every other type fall back to the public one. A null type throws
     * in the switch.
     */
    public static String getBucketNameFor(BizType type) {
        String bucketName;
        switch (type) {
            case SCORE:
            case PGC:
                bucketName = DownloadManager.INSTANCE.findBucketName(type);
                if (bucketName == null) {
                    bucketName = getPrivateBucket();
                }
                break;
            case UGC:
                bucketName = DownloadManager.INSTANCE.findBucketName(type);
                if (bucketName == null) {
                    bucketName = getPublicBucket();
                }
                break;
            default:
                bucketName = DownloadManager.INSTANCE.findBucketName(type);
                if (bucketName == null) {
                    bucketName = getPublicBucket();
                }
                break;
        }
        return bucketName;
    }

    public static String getFeedbackUrl() {
        // The hybrid base ends in "/" whether it comes from the host or from local(), so the
        // suffix is appended without a slash.
        return getHybridBaseUrl() + "feedback?source=2";
    }

    public static String getApiBaseUrl() {
        // This base has no trailing slash, which is why getStsUrl adds "/oss/getSts" with its own
        // leading slash.
        return local("", environment == 0 ? "https://app-api.service.example" : "https://test-app.staging.example");
    }

    public static String getHybridBaseUrl() {
        return local("/hybrid/", environment == 0 ? "https://hybrid.service.example/" : "http://test-hybrid.staging.example/");
    }

    public static String getImageBaseUrl(boolean customRes) {
        return customRes ? getResourceBaseUrl() : getStaticBaseUrl();
    }

    public static String getResourceBaseUrl() {
        return local("/res", environment == 0 ? "https://res.service.example" : "https://test-res.staging.example");
    }

    public static String getStaticBaseUrl() {
        return local("/static", environment == 0 ? "https://static.service.example" : "https://test-static.staging.example");
    }

    /**
     * Any path starting with "http", https included, is taken as absolute and returned unchanged;
     * a null path throws.
     */
    public static String getStaticUrl(String path) {
        return !path.startsWith("http") ?
                getStaticBaseUrl() + withLeadingSlash(path) : path;
    }

    /**
     * As getStaticUrl, on the resource host: "img/a.png" becomes "<resource base>/img/a.png".
     */
    public static String getResourceUrl(String path) {
        return !path.startsWith("http") ?
                getResourceBaseUrl() + withLeadingSlash(path) : path;
    }

    public static String getStsUrl() {
        return getApiBaseUrl() + "/oss/getSts";
    }

    public static String getCdnBaseUrl() {
        return getStaticBaseUrl();
    }

    /**
     * path is appended exactly as given, relying on the base's trailing "/": "pay" becomes "<H5
     * base>pay".
     */
    public static String getH5Url(String path) {
        return getH5BaseUrl() + path;
    }

    public static String getH5BaseUrl() {
        return environment == 0 ? "https://h5.service.example/" : "http://test-wechat.staging.example/";
    }

    /**
     * The system property "backend.url" (the stand-in server of stubs/, which the start and the
     * tests set) replaces a host with that server plus the given path; unset, the host stays.
     */
    private static String local(String path, String host) {
        String server = System.getProperty("backend.url");
        return server == null ? host : server + path;
    }

    public static String withLeadingSlash(String path) {
        if (!path.startsWith("/")) {
            return "/" + path;
        }
        return path;
    }

    /**
     * This is an instance method, yet it writes the static field, so it switches the environment
     * for the whole process.
     */
    public void setEnvironment(int environment) {
        UrlConfig.environment = environment;
    }
}
