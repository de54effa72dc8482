/*
 * A ServerException subtype whose only job is to pass its message up to the parent constructor.
 */
package com.calrorio.http.api;

import com.calrorio.http.ServerException;

public class UnLoginException extends ServerException {

    public UnLoginException(String errorMsg){
        super(errorMsg);
    }
}
