/*
 * Carries one numeric smsCode; being an int, it reads 0 until setSmsCode is called.
 */
package com.calrorio.model;

public class MessageCode {

    /**
     * smsCode : 481466
     */

    private int smsCode;

    public void setSmsCode(int smsCode) {
        this.smsCode = smsCode;
    }

    public int getSmsCode() {
        return smsCode;
    }

    @Override
    public String toString() {
        return "MessageCode{" +
                "smsCode=" + smsCode +
                '}';
    }
}
