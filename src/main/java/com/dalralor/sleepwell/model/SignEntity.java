/*
 * Holds one sign-in day record: ids and timestamps, display content, completion and allowance
 * flags as strings, and the coin reward and weekly sign count as ints.
 */
package com.dalralor.sleepwell.model;

public class SignEntity {

    private String id;
    private String createTime;
    private String updateTime;
    private String remark;
    private String content;
    /**
     * SignDayAdapter treats only the exact string "1" as complete; null or anything else counts as
     * not complete.
     */
    private String isComplate;
    private String isAllowSign;
    /**
     * rewardGold and weekSignCount are primitives, so an unset value reads as 0 and never null,
     * unlike the String fields.
     */
    private int rewardGold;
    private int weekSignCount;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIsAllowSign() {
        return isAllowSign;
    }

    public String getIsComplate() {
        return isComplate;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * SignDayAdapter shows this number on the coin badge, or as "+ N" on the seventh cell.
     */
    public int getRewardGold() {
        return rewardGold;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getWeekSignCount() {
        return weekSignCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAllowSign(String isAllowSign) {
        this.isAllowSign = isAllowSign;
    }

    public void setIsComplate(String isComplate) {
        this.isComplate = isComplate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRewardGold(int rewardGold) {
        this.rewardGold = rewardGold;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeekSignCount(int weekSignCount) {
        this.weekSignCount = weekSignCount;
    }

}
