package com.zenvatro.alifunction.data.entity;

/**
 * The backend's answer: code 200 on success, else a message to show; data holds the result.
 */
public class BaseResponse<T> {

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
