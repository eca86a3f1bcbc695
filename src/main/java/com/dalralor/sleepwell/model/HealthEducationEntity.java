package com.dalralor.sleepwell.model;

/**
 * 健康宣教文章（HealthEducationData 的列表元素）
 */
public class HealthEducationEntity {
}
