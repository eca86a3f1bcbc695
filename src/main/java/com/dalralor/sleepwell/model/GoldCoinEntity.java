/*
 * Holds coin account totals (earned, current and spent) as strings with plain accessors.
 */
package com.dalralor.sleepwell.model;

public class GoldCoinEntity {

    /**
     * All three totals are Strings, so callers parse them before any arithmetic; nothing here
     * keeps totalGold equal to earned minus spent.
     */
    private String totalEarn;
    private String totalGold;
    private String totalSpend;

    public String getTotalEarn() {
        return totalEarn;
    }

    public String getTotalGold() {
        return totalGold;
    }

    public String getTotalSpend() {
        return totalSpend;
    }

    public void setTotalEarn(String totalEarn) {
        this.totalEarn = totalEarn;
    }

    public void setTotalGold(String totalGold) {
        this.totalGold = totalGold;
    }

    public void setTotalSpend(String totalSpend) {
        this.totalSpend = totalSpend;
    }


}
