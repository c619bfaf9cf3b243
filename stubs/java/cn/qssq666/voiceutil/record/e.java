/* Stand-in for the voice recorder's factory (cn.qssq666.voiceutil.record, a recorder library not
 * served; its own name is not known, so it keeps the name its callers use, record.e): one recorder
 * per format. */
package cn.qssq666.voiceutil.record;

public class e {

    public static f a() {
        return new c(MediaType.AMR);
    }

    public static f b() {
        return new c(MediaType.AAC);
    }

    public static f c() {
        return new c(MediaType.WAV);
    }

    public static f d() {
        return new c(MediaType.MP3);
    }

    public static f e() {
        return new c(MediaType.WAV_TO_MP3);
    }
}
