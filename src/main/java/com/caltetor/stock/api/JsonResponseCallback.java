/*
 * Turns an OkGo string response into a typed object or an error message for subclasses. onSuccess
 * parses the body as JSON and branches on the integer code field: 200 has Gson deserialize the
 * data field into the constructor's class and passes the result to handleData, while other codes
 * end in handleError. Transport failures arrive through onError and also reach handleError.
 */
package com.caltetor.stock.api;

import com.google.gson.Gson;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回实体类
 *
 * @param <T> 返回数据的类型
 */
public abstract class JsonResponseCallback<T> extends StringCallback {

    /**
     * Gson needs the target class at runtime because T is erased.
     */
    private Class<T> dataClass;

    /**
     * 构造方法
     * @param dataClass 泛型类
     */
    protected JsonResponseCallback(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    /**
     * 请求成功
     *
     * @param response 返回的对象。
     */
    @Override
    public void onSuccess(Response<String> response) {
        String result = response.body();
        try {
            JSONObject jsonObj = new JSONObject(result);
            // optInt gives 0 when code is missing or not numeric, which falls to the final branch.
            int errCode = jsonObj.optInt("code");
            if (errCode == 200) {
                // optString turns a nested object into its JSON text, so
                // {"code":200,"data":{"id":1}} yields {"id":1} for Gson to map onto dataClass.
                String data = jsonObj.optString("data");
                Gson gson = new Gson();
                T dataBean = gson.fromJson(data, dataClass);
                handleData(dataBean);
            } else if (errCode == 400){
                String error = jsonObj.optString("error");
                handleError(error);
            }else{
                String error = response.getException().getMessage();
                handleError(error);
            }
        } catch (JSONException e) {
            // Any exception thrown in the try block, including one from handleData, is reported
            // through handleError with its message.
            handleError(e.getMessage());
        } catch (Exception e) {
            handleError(e.getMessage());
        }
    }

    /**
     * 请求失败
     * @param response 网络请求返回的错误
     */
    @Override
    public void onError(Response<String> response) {
        // OkGo calls this instead of onSuccess when the request fails, and the message comes from
        // the exception attached to the response.
        String error = response.getException().getMessage();
        handleError(error);
    }

    /**
     * 请求结束
     */
    @Override
    public void onFinish() {
        super.onFinish();
    }

    /**
     * 返回数据的处理方法
     * @param data 返回的数据
     */
    public abstract void handleData(T data);

    /**
     * 错误内容的处理方法
     * @param error 错误信息
     */
    public abstract void handleError(String error);

}
