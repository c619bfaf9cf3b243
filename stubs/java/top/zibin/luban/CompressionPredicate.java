/* Stand-in for Luban's CompressionPredicate (top.zibin.luban, not served in a version that fits this
 * support-library code): which files are compressed; the others are handed back as they are. */
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
