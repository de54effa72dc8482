/*
 * Pairs a checked flag with an int position; both default to false and 0 when never set.
 */
package com.calrorio.model;

public class CheckBean {

    private boolean  isChecked;
    private int  position;

    @Override
    public String toString() {
        return "CheckBean{" +
                "isChecked=" + isChecked +
                ", position=" + position +
                '}';
    }

    /**
     * The setter drops the is prefix, so setChecked and isChecked form the usual boolean accessor
     * pair for isChecked.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setPosition(int position) {
        this.position =position;
    }
    public boolean isChecked() {
        return isChecked;
    }

    public int getPosition() {
        return position;
    }
}
