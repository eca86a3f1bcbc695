/*
 * Holds one group of health-education entries with the group's id and name. Each field is read and
 * written through plain accessors with no checks or copying, so any of them may be null.
 */
package com.dalralor.sleepwell.model.data;

import com.dalralor.sleepwell.model.HealthEducationEntity;

import java.util.List;

public class HealthEducationData{


    private List<HealthEducationEntity> article;
    private String id;
    private String name;

    public List<HealthEducationEntity> getArticle() {
        return article;
    }

    public void setArticle(List<HealthEducationEntity> article) {
        this.article = article;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
