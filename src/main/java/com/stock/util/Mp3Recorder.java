/*
 * Starts recording to a given path by handing a_2 a callback object built around that path, and
 * builds recorders of type f chosen by a static media type that starts as MP3. createRecorder also
 * registers a callback that copies each reported int into App.TIME_RECORD.
 */
package com.stock.util;

import cn.qssq666.voiceutil.a.a_2;
import cn.qssq666.voiceutil.record.MediaType;
import cn.qssq666.voiceutil.record.e;
import cn.qssq666.voiceutil.record.f;

import com.caltetor.stock.application.App;

import java.io.File;

public class Mp3Recorder {

    private static final String TAG = "Mp3RecordUtils";

    private static MediaType mediaType = MediaType.MP3;

    public static void startRecording(final String path) {

        // Of the a_3 methods shown, only c(), f() and a(String) derive a value from path; the
        // other four return null.
        a_2.a(new a_2.a_3() {
            @Override
            public File a() {
                return null;
            }

            @Override
            public File b() {
                return null;
            }

            @Override
            public File c() {
                return new File(path);
            }

            @Override
            public File d() {
                return null;
            }

            @Override
            public File e() {
                return null;
            }

            @Override
            public File f() {
                // Cuts at the last dot of the file name, so "/sd/v1.0/rec.mp3" gives
                // "/sd/v1.0/rec".
                int dot = path.lastIndexOf('.');
                // When the last dot sits in a directory name, as in "/sd/v1.0/rec", the whole path
                // is returned; with no dot, -1 never exceeds the separator index, so the same
                // holds.
                return new File(dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path);
            }

            // With no dot, lastIndexOf gives -1 and the whole path is returned.
            @Override
            public String a(String extension) {
                // Ignores the argument. Returns the text after the last dot of the path.
                return path.substring(path.lastIndexOf('.') + 1);
            }

        });

    }

    /**
     * Assigns the static field, so calling this on any instance changes which recorder every later
     * createRecorder call builds.
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static f createRecorder() {
        f recorder = null;
        switch (mediaType) {
            case AMR:
                recorder = e.a();
                break;
            case AAC:
                recorder = e.b();
                break;
            case WAV:
                recorder = e.c();
                break;
            case MP3:
                recorder = e.d();
                break;
            case WAV_TO_MP3:
                recorder = e.e();
                break;
        }
        recorder.a(new f.b_2() {
            @Override
            public void a(int time) {
                App.TIME_RECORD = time;
            }
        });

        recorder.a(new f.a_2() {
            @Override
            public void a() {

            }
        });
        return recorder;
    }

}
