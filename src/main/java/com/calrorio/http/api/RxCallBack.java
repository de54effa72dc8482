/*
 * Callback contract with three no-argument hooks, run at the start, finish and error of an action.
 */
package com.calrorio.http.api;

public interface RxCallBack {
    public void onStartAction();
    public void onFinishAction();
    public void onErrorAction();
}
