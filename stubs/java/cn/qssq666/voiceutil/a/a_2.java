/* Stand-in for the voice recorder's file-path settings (cn.qssq666.voiceutil, a recorder library
 * not served; the library's own name for this class is not known, so it keeps the name its callers
 * use, a.a_2): the app registers one a_3 that names the files recordings go to. */
package cn.qssq666.voiceutil.a;

import java.io.File;

public class a_2 {

    /**
     * Names the output files: a() AMR, b() AAC, c() MP3, d() WAV, e() WAV converted to MP3, each
     * null when not set; f() the path without its extension and a(extension) the extension, for a
     * format whose own file is null.
     */
    public interface a_3 {
        File a();

        File b();

        File c();

        File d();

        File e();

        File f();

        String a(String extension);
    }

    private static a_3 provider;

    /** Registers the path provider that later recordings use. */
    public static void a(a_3 pathProvider) {
        provider = pathProvider;
    }

    /** The registered path provider, or null. */
    public static a_3 a() {
        return provider;
    }
}
