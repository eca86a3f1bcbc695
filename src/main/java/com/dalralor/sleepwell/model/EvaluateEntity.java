/*
 * A photo evaluation record that exposes only its id.
 */
package com.dalralor.sleepwell.model;

/**
 * 照片评估记录
 */
public class EvaluateEntity {

    private String id;

    public String getId() {
        return id;
    }
}
