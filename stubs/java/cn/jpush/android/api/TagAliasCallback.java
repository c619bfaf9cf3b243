/* Stand-in for JPush's TagAliasCallback (cn.jpush.android.api, a push service that can't be had
 * here): told the result of an alias/tags call, code 0 for success. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
