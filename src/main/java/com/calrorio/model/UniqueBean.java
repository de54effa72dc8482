package com.calrorio.model;

/**
 * exist is 1 when the phone number is already registered.
 */
public class UniqueBean {
    private int exist;

    public int getExist() {
        return exist;
    }

    @Override
    public String toString() {
        return "UniqueBean{" +
                "exist=" + exist +
                '}';
    }
}
