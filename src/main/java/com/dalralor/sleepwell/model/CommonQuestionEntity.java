/*
 * A frequently asked question with its title and content. It also keeps a per-item expand flag
 * that a list can toggle.
 */
package com.dalralor.sleepwell.model;

/**
 * 常见问题，expand 为列表中是否展开
 */
public class CommonQuestionEntity {

    private String title;
    private String content;
    /**
     * Starts false, so every item begins collapsed.
     */
    private boolean expand;

    public CommonQuestionEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
