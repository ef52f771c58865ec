// Stand-in for the class that RxHttp's compiler generates: form POST over OkHttp, JSON body parsed
// with Gson, off the main thread, with RxHttpPlugins' read-cache-when-the-network-fails mode.
package rxhttp.wrapper.param;

import android.util.Log;

import com.daltelor.watermark.today.ad.AdConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttp {
    private static OkHttpClient client;
    private static boolean debug;
    private static final Gson GSON = new Gson();

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    private RxHttp(String path) {
        this.path = path;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * segmentPrint is ignored here, so a long body is logged as one line that logcat may cut
     * short; RxHttp splits such logs into segments.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttp postForm(String path) {
        return new RxHttp(path);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> GSON.fromJson(fetch(), type)).subscribeOn(Schedulers.io());
    }

    private String url() {
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        // A set watermark.baseUrl system property overrides the base URL here; generated RxHttp
        // has no such lookup and prefixes its default domain.
        String base = System.getProperty("watermark.baseUrl");
        if (base == null) base = AdConfig.baseUrl;
        if (base.endsWith("/") && path.startsWith("/")) return base + path.substring(1);
        return base + path;
    }

    private String fetch() throws Exception {
        File cache = cacheFile();
        try {
            String body = post();
            if (cache != null) {
                cache.getParentFile().mkdirs();
                Files.write(cache.toPath(), body.getBytes(StandardCharsets.UTF_8));
            }
            return body;
        } catch (Exception e) {
            if (cache != null && cache.isFile()) {
                if (debug) Log.d("RxHttp", path + " failed, answering from cache: " + e);
                return new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
            }
            throw e;
        }
    }

    private String post() throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        Request request = new Request.Builder().url(url()).post(form.build()).build();
        OkHttpClient c = client != null ? client : (client = new OkHttpClient());
        if (debug) Log.d("RxHttp", request.url() + " " + params);
        try (Response response = c.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (debug) Log.d("RxHttp", response.code() + " " + body);
            // A non-2xx answer throws a plain IOException here, where RxHttp's parser throws its
            // HttpStatusCodeException; either way the cache fallback in fetch catches it.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + request.url());
            return body;
        }
    }

    private File cacheFile() throws Exception {
        File dir = RxHttpPlugins.getCacheDir();
        if (dir == null || RxHttpPlugins.getCacheMode() != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) return null;
        StringBuilder key = new StringBuilder(path);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!RxHttpPlugins.getExcludeCacheKeys().contains(e.getKey())) {
                key.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.toString().getBytes(StandardCharsets.UTF_8));
        return new File(dir, String.format("%032x", new BigInteger(1, md5)));
    }
}
