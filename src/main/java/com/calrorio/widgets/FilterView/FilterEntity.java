/*
 * A filter option with a key and value fixed by the constructor and a changeable selection flag.
 */
package com.calrorio.widgets.FilterView;

/**
 * 一个筛选项：key是显示的文字，value是传给接口的值
 */
public class FilterEntity {

    private String key;
    private String value;
    /**
     * False until setSelected is called.
     */
    private boolean isSelected;

    public FilterEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
