package com.valrira.iot.model;

/**
 * The REST server's envelope: code 200 carries the result, any other code a message.
 */
public class RestVo<T> {
    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
