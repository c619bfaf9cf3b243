/*
 * Generic holder pairing an int code with a payload of type T.
 */
package com.caltetor.stock.bean;

public class BaseBean<T> {
    public int code;
    public T data;
}
