// Stand-in for RxHttp's CacheMode: only the mode the app sets (read the cache when the network fails).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
