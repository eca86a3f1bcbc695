/*
 * A questionnaire option holding a name, an icon resource and a selected flag. SymptomAdapter
 * reads the flag to choose the cell background.
 */
package com.dalralor.sleepwell.model;

/**
 * 问卷选项（症状或想解决的问题）：名称、图标和是否选中
 */
public class SymptomEntity {

    private String name;
    private int iconRes;
    /**
     * False until setSelect is called. Nothing else changes this flag.
     */
    private boolean select;

    public SymptomEntity(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
