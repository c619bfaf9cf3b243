/* Stand-in for Luban's OnRenameListener (top.zibin.luban, not served in a version that fits this
 * support-library code): names the compressed file. */
package top.zibin.luban;

public interface OnRenameListener {

    /** The file name, in the target folder, for the compressed copy of this file. */
    String rename(String filePath);
}
