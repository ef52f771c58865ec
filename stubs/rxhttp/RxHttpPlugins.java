// Stand-in for RxHttp's RxHttpPlugins: global cache settings that the RxHttp stand-in reads.
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {
    private static File cacheDir;
    private static CacheMode cacheMode;
    private static Set<String> excludeKeys = Collections.emptySet();

    private RxHttpPlugins() {
    }

    /**
     * maxSize is ignored here, so nothing caps the cache; RxHttp's own disk cache evicts entries
     * beyond maxSize.
     */
    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeKeys = new HashSet<>(Arrays.asList(keys));
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static CacheMode getCacheMode() {
        return cacheMode;
    }

    public static Set<String> getExcludeCacheKeys() {
        return excludeKeys;
    }
}
