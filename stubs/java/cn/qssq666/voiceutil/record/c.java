/* Stand-in for the voice recorder's recorder (cn.qssq666.voiceutil.record, a recorder library not
 * served; its own name is not known, so it keeps the name its callers use, record.c): records the
 * microphone through android.media.MediaRecorder to the file the path provider (a.a_2) names for
 * its format (the provider registered with cn.qssq666.voiceutil.a.a_2). AMR is recorded as AMR-NB; the other formats as AAC in an MPEG-4 container, since
 * MediaRecorder has no MP3 or WAV encoder. Seconds are counted on the main thread and the
 * recording stops by itself after the most seconds it was given. */
package cn.qssq666.voiceutil.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class c implements f {

    private final MediaType type;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private f.b_2 secondsListener;
    private f.a_2 endListener;
    private boolean recording;
    private int seconds;
    private int maxSeconds;
    private File file;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            seconds++;
            if (secondsListener != null) {
                secondsListener.a(seconds);
            }
            if (seconds >= maxSeconds) {
                f();
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    public c(MediaType type) {
        this.type = type;
    }

    @Override
    public void a(f.b_2 listener) {
        secondsListener = listener;
    }

    @Override
    public void a(f.a_2 listener) {
        endListener = listener;
    }

    @Override
    public void a(int maxSeconds) throws IOException {
        if (recording) {
            k();
        }
        file = outputFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (type == MediaType.AMR) {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (RuntimeException e) {
            mediaRecorder.release();
            throw new IOException("cannot start recording", e);
        }
        recorder = mediaRecorder;
        this.maxSeconds = maxSeconds;
        seconds = 0;
        recording = true;
        main.postDelayed(tick, 1000);
    }

    @Override
    public boolean c() {
        return recording;
    }

    @Override
    public int d() {
        return seconds;
    }

    @Override
    public boolean f() {
        if (!recording) {
            return false;
        }
        boolean saved = release();
        if (endListener != null) {
            endListener.a();
        }
        return saved;
    }

    @Override
    public void k() {
        if (recording) {
            release();
        }
    }

    /** Stops and frees the MediaRecorder; false when nothing usable was recorded. */
    private boolean release() {
        recording = false;
        main.removeCallbacks(tick);
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        recorder.release();
        recorder = null;
        return saved;
    }

    private File outputFile() throws IOException {
        cn.qssq666.voiceutil.a.a_2.a_3 provider = cn.qssq666.voiceutil.a.a_2.a();
        if (provider == null) {
            throw new IOException("no recording path set");
        }
        File own;
        String extension;
        switch (type) {
            case AMR:
                own = provider.a();
                extension = "amr";
                break;
            case AAC:
                own = provider.b();
                extension = "aac";
                break;
            case WAV:
                own = provider.d();
                extension = "wav";
                break;
            case WAV_TO_MP3:
                own = provider.e();
                extension = "mp3";
                break;
            default:
                own = provider.c();
                extension = "mp3";
                break;
        }
        if (own != null) {
            return own;
        }
        return new File(provider.f().getPath() + "." + provider.a(extension));
    }
}
