/* Stand-in for Luban's OnCompressListener (top.zibin.luban, not served in a version that fits this
 * support-library code): told on the main thread when a compression starts and how it ends. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
