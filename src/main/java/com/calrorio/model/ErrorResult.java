/*
 * Models an error reply as a nested Error holding an integer code and a message.
 */
package com.calrorio.model;

import java.io.Serializable;

/**
 * DESC 错误提示
 */

public class ErrorResult implements Serializable{

    public Error error;//服务器返回的错误

    public static class Error implements Serializable{
        public int code;
        public String msg;
    }
}
