package com.caltetor.stock;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;
import com.caltetor.stock.application.App;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's Application for tests. Robolectric creates a new Application for every test but keeps
 * library classes loaded, where a device would start a new process: Glide's view-tag id, which
 * App.onCreate sets once per process, is cleared first so that the app starts as it does on a device;
 * so are the file providers' roots, which FileProvider keeps per process and which lie in each
 * test's own folders.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            tagId.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
