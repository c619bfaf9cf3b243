/* Stand-in for OkGo's HttpParams (com.lzy.okgo.model, not served in a version that fits): the
 * parameters of a request, in the order given: text values (sent in the query of a GET, or in
 * the form body of a POST) and files (sent as multipart parts). A later put of the same key
 * replaces the earlier value. */
package com.lzy.okgo.model;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    public void put(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, String value) {
        putUrl(key, value);
    }

    public void put(String key, int value) {
        putUrl(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        putUrl(key, String.valueOf(value));
    }

    public void put(String key, float value) {
        putUrl(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            List<FileWrapper> files = new ArrayList<>();
            files.add(new FileWrapper(file));
            fileParamsMap.put(key, files);
        }
    }

    /** Several files under one part name. */
    public void putFileParams(String key, List<File> files) {
        if (key != null && files != null && !files.isEmpty()) {
            List<FileWrapper> wrappers = new ArrayList<>();
            for (File file : files) {
                wrappers.add(new FileWrapper(file));
            }
            fileParamsMap.put(key, wrappers);
        }
    }

    private void putUrl(String key, String value) {
        if (key != null && value != null) {
            List<String> values = new ArrayList<>();
            values.add(value);
            urlParamsMap.put(key, values);
        }
    }

    @Override
    public String toString() {
        return "url params " + urlParamsMap + ", file params " + fileParamsMap;
    }

    /** A file part: the file, the file name sent and its content type guessed from the name. */
    public static class FileWrapper {
        public final File file;
        public final String fileName;
        public final MediaType contentType;

        public FileWrapper(File file) {
            this.file = file;
            this.fileName = file.getName();
            String type = URLConnection.guessContentTypeFromName(fileName);
            this.contentType = MediaType.parse(type == null ? "application/octet-stream" : type);
        }

        @Override
        public String toString() {
            return file.getAbsolutePath();
        }
    }
}
