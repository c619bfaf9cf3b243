/*
 * Same code and data pair as BaseBean, plus an error string field.
 */
package com.caltetor.stock.bean;

/**
 * 请求返回数据的基类
 */
public class ResponseBaseBean<T> {

    public int code;
    public T data;
    public String error;
}
