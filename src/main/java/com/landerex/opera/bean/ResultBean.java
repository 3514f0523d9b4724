package com.landerex.opera.bean;

/**
 * The envelope of every server answer: {"code":200,"msg":"…","data":…}. Only code 200 is a
 * success; RequestInterceptor empties data on any other code.
 */
public class ResultBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
