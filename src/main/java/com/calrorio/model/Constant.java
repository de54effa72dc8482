/*
 * Shared constants: one limit value of 10 and a nested set of named HTTP status codes.
 */
package com.calrorio.model;

public class Constant {
    public static final int LIMIT = 10;
    /**
     * Nested so codes read as Constant.HttpCode.NOT_FOUND; the values are the standard HTTP status
     * numbers, for example 401 for Unauthorized.
     */
    public static class HttpCode{
        public static final int BAD_REQUEST = 400;
        public static final int UNAUTHORIZED = 401;
        public static final int NOT_FOUND = 404;
        public static final int METHOD_NOT_ALLOWED = 405;
        public static final int TOO_MANY_REQUESTS = 429;
        public static final int INTERNAL_SERVER_ERROR = 500;
        public static final int SERVICE_UNAVAILABLE = 503;
    }
}
