/*
 * Wraps the OkGo HTTP library in static helpers that build GET and POST requests and run them
 * asynchronously with the caller's callback. init configures the shared OkGo singleton once with
 * logging, 60-second timeouts, three retries and a database-backed cookie jar, and the helpers
 * then build their requests through OkGo.get and OkGo.post. Each request is tagged with the passed
 * Context, so cancelRequests(context) drops every request started with that context. Several POST
 * helpers attach the same signing headers (signature, noncestr, time) plus device headers from
 * DeviceUtils, AppUtils and the phone-state permission. Some also add App.USER's token and id when
 * a user is set. init must run before any request and before cancelRequests, which reads the
 * client field.
 */
package com.stock.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class HttpRequestHelper {
    /**
     * Fixed value sent unchanged as the noncestr header by each signed request; nothing here
     * regenerates it per request.
     */
    private static final String NONCESTR = "wZp1iQMSqB2DQtoRDh8l2gAeRSih1UVy";

    /**
     * Assigned by init to the OkGo singleton and null until then, so getClient and cancelRequests
     * depend on init having run first.
     */
    public static com.lzy.okgo.OkGo client;

    /**
     * Call once with the Application before building any request. The headers and params objects
     * are created empty and nothing here fills them, so the common headers and params registered
     * with OkGo add nothing to requests.
     */
    public static void init(Application application) {
        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();
        // 以下设置的所有参数是全局参数,同样的参数可以在请求的时候再设置一遍,那么对于该请求来讲,请求中的参数会覆盖全局参数
        //好处是全局参数统一,特定请求可以特别定制参数
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                                //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                //添加OkGo默认debug日志
        //超时时间设置，60秒
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间
        //自动管理cookie
        builder.cookieJar(new com.lzy.okgo.cookie.CookieJarImpl(new com.lzy.okgo.cookie.store.DBCookieStore(application)));
        // 全局生效,设置了该项后所有请求不需要再配置公共请求头和公共参数
        com.lzy.okgo.OkGo.getInstance().init(application)                        //必须调用初始化
                .setOkHttpClient(builder.build())                   //建议设置OkHttpClient，不设置会使用默认的
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)         //设置缓存时间，永不过期
                .setRetryCount(3)
                .addCommonHeaders(headers)
                .addCommonParams(params);
        // client is read from the same singleton just configured, so client.cancelTag and the
        // OkGo.get/post calls below work on one instance. The global cache mode is NO_CACHE, but
        // helpers that call cacheMode(CacheMode.DEFAULT) override it for their own request.
        client = com.lzy.okgo.OkGo.getInstance();
    }

    /**
     * Returns null if init has not been called.
     */
    public static com.lzy.okgo.OkGo getClient() {
        return client;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 界面关闭时取消所有网络请求
    // ///////////////////////////////////////////////////////////////////////////
    public static void cancelRequests(Context context) {
        // Each helper below tags its request with its context argument, so passing the same
        // Activity cancels all requests it started. If init never ran, client is null and this
        // call throws NullPointerException.
        client.cancelTag(context);
    }

    /**
     * get示例 ok
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void getRequest(Context context, String url, com.lzy.okgo.callback.AbsCallback callback) {

        // The Cookie header is the global Constants.cookie, and the cache key is the request URL,
        // so each URL has its own cache entry.
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(url)
                .tag(context).headers("Cookie", Constants.cookie)
                .cacheKey(url)
                .cacheMode(CacheMode.DEFAULT);
        request.execute(callback);
    }

    /**
     * get示例 ok
     *
     * @param context
     * @param url
     * @param httpParams
     * @param callback
     */
    public static void getRequestWithParams(Context context, String url, HttpParams httpParams, com.lzy.okgo.callback.AbsCallback callback) {
        // Unlike getRequest, the cache key is the fixed string getCacheKey, so calls with
        // different URLs or params all read and write one cache entry under CacheMode.DEFAULT.
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(url)
                .tag(context)
                .headers("Cookie", Constants.cookie)
                .cacheKey("getCacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(httpParams);
        request.execute(callback);
    }

    /**
     * get示例，使用map传参
     *
     * @param context
     * @param url
     * @param paramsMap
     * @param callback
     */
    public static void getRequestWithParamMap(Context context, String url, Map<String, String> paramsMap, com.lzy.okgo.callback.AbsCallback callback) {
        // Map entries become query parameters, and every call of this method shares the fixed
        // cache key getCacheParamsKey.
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(url)
                .tag(context)
                .headers("Cookie", Constants.cookie)
                .cacheKey("getCacheParamsKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(paramsMap);
        request.execute(callback);
    }

    /**
     * post示例 ok
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void postRequest(Context context, String url, com.lzy.okgo.callback.AbsCallback callback) {
        // Sends no body parameters and, unlike the GET helpers, sets no explicit Cookie header.
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .cacheKey("postCacheKey")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(callback);
    }

    /**
     * post示例，使用map传参
     *
     * @param context
     * @param url
     * @param paramsMap
     * @param callback
     */
    public static void postRequestWithParamMap(Context context, String url, Map<String, String> paramsMap, com.lzy.okgo.callback.AbsCallback callback) {
        // Uses the same fixed cache key, postCacheParamsKey, as postFormRequest, so the two
        // methods share one cache entry.
        PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .cacheKey("postCacheParamsKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(paramsMap);
        request.execute(callback);
    }

    /**
     * post请求，附带统一的请求头参数
     *
     * @param context 上下文环境，比如activity
     * @param url     请求地址
     * @param callback 回调函数
     */
    public static void postRequestWithHeaders(Context context, String url, com.lzy.okgo.callback.AbsCallback callback) {
        // The signing and device headers are always added, while appToken and uid are added only
        // when App.USER is non-null.
        PostRequest request = com.lzy.okgo.OkGo.post(url);
        request.tag(context);
        if (App.USER != null) {
            request.headers("appToken", App.USER.getApp_token());
            request.headers("uid", App.USER.getId() + "");
        }
        // signature, noncestr and time are the three signing headers that every signed helper here
        // sends; time is the static SignUtil.timestamp, read after signRequest() has returned.
        request.headers("signature",SignUtil.signRequest());
        request.headers("noncestr",NONCESTR);
        request.headers("time",SignUtil.timestamp+"");
        // Without READ_PHONE_STATE, the phoneSerial header is still sent, but with an empty value,
        // so the key is always present.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            request.headers("phoneSerial",DeviceUtils.getDeviceId2(context));
        }else{
            request.headers("phoneSerial", "");
        }
        request.headers("phoneModel",DeviceUtils.getModel());
        request.headers("phonePlatform","Android");
        // Calls getAppVersion twice and drops the first three and last two characters. For a
        // 9-character value, indexes 3 to 6 are kept. A value shorter than 5 characters makes
        // substring throw StringIndexOutOfBoundsException.
        request.headers("appVersion",AppUtils.getAppVersion(context).substring(3,AppUtils.getAppVersion(context).length()-2));
        request.headers("appModel","1");
        request.headers("phoneVersion",DeviceUtils.getSdkVersion()+"");
        request.execute(callback);
    }

    /**
     * Sends the same header set as postRequestWithHeaders, user headers included, and adds the
     * given HttpParams as the body parameters.
     */
    public static void postMultipart(Context context, String url, HttpParams paramsMap, com.lzy.okgo.callback.StringCallback callback){
        PostRequest request = com.lzy.okgo.OkGo.post(url);
        request.tag(context);
        if (App.USER != null) {
            request.headers("appToken", App.USER.getApp_token());
            request.headers("uid", App.USER.getId() + "");
        }
        request.headers("signature", SignUtil.signRequest());
        request.headers("noncestr", NONCESTR);
        request.headers("time", SignUtil.timestamp + "");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            request.headers("phoneSerial", DeviceUtils.getDeviceId2(context));
        } else {
            request.headers("phoneSerial", "");
        }
        request.headers("phoneModel", DeviceUtils.getModel());
        request.headers("phonePlatform", "Android");
        request.headers("appVersion", AppUtils.getAppVersion(context).substring(3, AppUtils.getAppVersion(context).length() - 2));
        request.headers("appModel", "1");
        request.headers("phoneVersion", DeviceUtils.getSdkVersion() + "");
        request.params(paramsMap);
        request.execute(callback);
    }

    /**
     * post示例
     * 都知道form表单，提供键值对的方式交互参数，要这么传的话，这里也是可以的
     *
     * @param context
     * @param url
     * @param paramsMap
     * @param callback
     */
    public static void postFormRequest(Context context, String url, Map<String, String> paramsMap, com.lzy.okgo.callback.AbsCallback callback) {
        // paramsMap must be non-null. Each entry is added as its own body parameter in the map's
        // iteration order, which is unspecified for a HashMap.
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .cacheKey("postCacheParamsKey")
                .cacheMode(CacheMode.DEFAULT);
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            request.params(entry.getKey(), entry.getValue());
        }
        request.execute(callback);
    }

    /**
     * get示例
     *
     * @param context
     * @param url
     * @param diyCallBack
     */
    public static void getRequestWithCallback(Context context, String url, com.lzy.okgo.callback.Callback diyCallBack) {
        // Sets no Cookie header and no per-request cache mode, so the global NO_CACHE set in init
        // applies.
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(url)
                .tag(context);
        request.execute(diyCallBack);
    }

    /**
     * post单张文件
     *
     * @param context
     * @param url
     * @param filePartName  服务器接受参数define = "filePartName"
     * @param file          file
     * @param stringCallback
     */
    public static void uploadFile(Context context, String url, String filePartName, File file,
                                  com.lzy.okgo.callback.AbsCallback stringCallback) {
        // Sends the file under the caller's part name and adds no signing, device or user headers.
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .isMultipart(false)
                .params(filePartName, file);
        request.execute(stringCallback);
    }

    /**
     * post单张文件，文件名同时作为参数名
     *
     * @param context        上下文activity
     * @param url            请求路径
     * @param localPath      文件夹路径
     * @param fileName       文件名称
     * @param stringCallback 回调
     */
    public static void uploadFileFromPath(Context context, String url, String localPath, String fileName,
                                          com.lzy.okgo.callback.AbsCallback stringCallback) {
        // The file name doubles as the parameter name of the uploaded part.
        File file = new File(localPath + "/" + fileName);
        // If the file is missing, a short toast is shown and the method returns without executing,
        // so the callback is never invoked.
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在，请核实！", Toast.LENGTH_SHORT).show();
            return;
        }
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .isMultipart(false)
                .params(fileName, file);
        request.execute(stringCallback);
    }

    /**
     * 携带参数 post单张文件，文件名同时作为参数名
     *
     * @param context        上下文activity
     * @param url            请求路径
     * @param paramsMap      请求参数
     * @param localPath      文件夹路径
     * @param fileName       文件名称
     * @param stringCallback 回调
     */
    public static void uploadFileWithParams(Context context, String url, HttpParams paramsMap, String localPath, String fileName,
                                          com.lzy.okgo.callback.AbsCallback stringCallback) {
        // Same existence check as uploadFileFromPath: a missing file only produces the toast.
        File file = new File(localPath + "/" + fileName);
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在，请核实！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Carries the signing and device headers of postRequestWithHeaders but not appToken or
        // uid; the second tag call sets the same tag again.
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .isMultipart(false)
                .params(fileName, file);
        /** 获取头信息 模板*/
        request.tag(context);
        request.headers("signature", SignUtil.signRequest());
        request.headers("noncestr", NONCESTR);
        request.headers("time", SignUtil.timestamp + "");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            request.headers("phoneSerial", DeviceUtils.getDeviceId2(context));
        } else {
            request.headers("phoneSerial", "");
        }
        request.headers("phoneModel", DeviceUtils.getModel());
        request.headers("phonePlatform", "Android");
        request.headers("appVersion", AppUtils.getAppVersion(context).substring(3, AppUtils.getAppVersion(context).length() - 2));
        request.headers("appModel", "1");
        request.headers("phoneVersion", DeviceUtils.getSdkVersion() + "");
        request.params(paramsMap);
        request.execute(stringCallback);
    }

    //多文件上传
    public static void uploadFiles(Context context, HttpParams paramsMap, String url, String filePartName, List<File> fileSet,
                                   com.lzy.okgo.callback.AbsCallback stringCallback) {

        // Every file in fileSet is added as a part under filePartName. Only the three signing
        // headers are attached, with no device or user headers.
        PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .isMultipart(false)
                .addFileParams(filePartName, fileSet);
        /** 获取头信息 模板*/
        request.tag(context);
        request.headers("signature", SignUtil.signRequest());
        request.headers("noncestr", NONCESTR);
        request.headers("time", SignUtil.timestamp + "");
        request.params(paramsMap);
        request.execute(stringCallback);
    }

    // 携带统一请求头和参数的post请求
    public static void postParamsWithHeaders(Context context, HttpParams paramsMap, String url, com.lzy.okgo.callback.AbsCallback callback) {
        // Attaches the same signing and device headers as uploadFileWithParams, without user
        // headers, and sends paramsMap as the body.
        PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .isMultipart(false);
        request.tag(context);
        request.headers("signature", SignUtil.signRequest());
        request.headers("noncestr", NONCESTR);
        request.headers("time", SignUtil.timestamp + "");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            request.headers("phoneSerial", DeviceUtils.getDeviceId2(context));
        } else {
            request.headers("phoneSerial", "");
        }
        request.headers("phoneModel", DeviceUtils.getModel());
        request.headers("phonePlatform", "Android");
        request.headers("appVersion", AppUtils.getAppVersion(context).substring(3, AppUtils.getAppVersion(context).length() - 2));
        request.headers("appModel", "1");
        request.headers("phoneVersion", DeviceUtils.getSdkVersion() + "");
        request.params(paramsMap);
        request.execute(callback);
    }

    /**
     * 添加表单和文件上传 (字符串 File)
     *
     * @param context
     * @param url
     * @param zjqk           表单字段zjqk
     * @param name           表单字段mc
     * @param stringCallback
     */
    public static void uploadFileWithMeta(Context context, String url, List<File> fileSet, String zjqk, String name,
                                          com.lzy.okgo.callback.AbsCallback stringCallback) {
        // Two fixed form fields: zjqk takes its value from the argument, and mc takes its value
        // from name.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("zjqk", zjqk);
        paramsMap.put("mc", name);

        // isMultipart(true) forces a multipart body. The Cookie header comes from
        // Constants.cookie, and every file in fileSet is added under the part name upload_file,
        // which is also sent as the value of a name header.
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url)
                .tag(context)
                .isMultipart(true)
                .headers("Cookie", Constants.cookie)
                .headers("name", "upload_file")
                .params(paramsMap)
                .addFileParams("upload_file", fileSet);
        request.execute(stringCallback);
    }

    /**
     * Its body is identical to getRequestWithCallback.
     */
    public static void getRequestWithBaseCallback(Context context, String url, com.lzy.okgo.callback.Callback baseCallback) {
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(url)
                .tag(context);
        request.execute(baseCallback);
    }
}
