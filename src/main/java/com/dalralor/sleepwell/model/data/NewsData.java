/*
 * Holds one list of news entities together with a separate total count, both set and read through
 * plain accessors with no checks.
 */
package com.dalralor.sleepwell.model.data;

import com.dalralor.sleepwell.model.NewsEntity;

import java.util.List;

public class NewsData {
    private List<NewsEntity> list;
    private int total;

    public List<NewsEntity> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<NewsEntity> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
