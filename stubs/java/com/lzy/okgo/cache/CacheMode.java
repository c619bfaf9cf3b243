/* Stand-in for OkGo's CacheMode (com.lzy.okgo.cache, not served in a version that fits). The two
 * modes the app sets both ask the network each time: NO_CACHE keeps nothing, DEFAULT follows the
 * HTTP caching headers, and the stand-in keeps no HTTP cache, so every answer is fresh. */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
