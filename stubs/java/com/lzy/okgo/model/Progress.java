/* Stand-in for OkGo's Progress (com.lzy.okgo.model, not served in a version that fits): how far a
 * download has got. totalSize is the length the server announced, -1 when it sent none. */
package com.lzy.okgo.model;

public class Progress {

    public long currentSize;

    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "Progress{currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}
