/*
 * One bottom-navigation tab, exposed to FlycoTabLayout through CustomTabEntity. All values are
 * fixed at construction.
 */
package com.dalralor.sleepwell.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 底部导航栏的一项：标题与选中/未选中图标
 */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    /**
     * 只有标题、没有图标的一项
     */
    public TabEntity(String title) {
        // 0 is never a valid Android resource ID, so it marks both icons as absent.
        this(title, 0, 0);
    }

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
