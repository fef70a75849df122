/*
 * Holds one goods type label and whether it is selected; a new bean starts with a null type and
 * unselected.
 */
package com.tallanor.tcnstand.utils;

/**
 * 商品类型标签
 */
public class TypeBean {
    private String type;
    private boolean select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
