package com.calrorio.http;

/**
 * A non-zero response code, carrying the server's message.
 */
public class ServerException extends RuntimeException {

    public ServerException(String message) {
        super(message);
    }
}
