/* Stand-in for the voice recorder's recorder interface (cn.qssq666.voiceutil.record, a recorder
 * library not served; its own name is not known, so it keeps the name its callers use, record.f):
 * a recorder, with the listeners told the seconds recorded (b_2) and that recording ended (a_2). */
package cn.qssq666.voiceutil.record;

import java.io.IOException;

public interface f {

    /** Told that recording has ended. */
    interface a_2 {
        void a();
    }

    /** Told the whole seconds recorded so far, once a second. */
    interface b_2 {
        void a(int seconds);
    }

    void a(b_2 listener);

    void a(a_2 listener);

    /** Starts recording for at most maxSeconds. */
    void a(int maxSeconds) throws IOException;

    /** Whether it is recording. */
    boolean c();

    /** The seconds recorded, so far or by the last recording. */
    int d();

    /** Stops recording and tells the end listener. */
    boolean f();

    /** Stops recording without telling the end listener. */
    void k();
}
