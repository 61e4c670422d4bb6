/*
 * Holds a server reply's integer code and untyped data payload, exposed only through getters.
 */
package com.milavia.hegee.bean;

/**
 * 服务器返回的通用结构
 */
public class ResponseInfo {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
