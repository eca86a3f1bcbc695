/*
 * Holds one sleep-check result. It has snore, apnea and turn counts, each with its time lists,
 * plus run time, current snore and turn values, and an int offset. Each string field keeps a get_
 * prefix, so the accessors come out as getGet_.... A mapper that binds by field name, as Gson
 * does, expects keys spelled with that prefix, such as get_snore_count. Fields are public, so
 * callers can use them directly or through the accessors.
 */
package com.dalralor.sleepwell.model;

public class SleepCheckResultEntity {

    /**
     * A single current reading, unlike the count and list fields around it.
     */
    public String get_snore_curr_value;
    public String get_snore_count;
    /**
     * Start and end lists are separate strings, and nothing here checks that they pair up or have
     * the same length.
     */
    public String get_snore_start_time_list;
    public String get_snore_end_time_list;
    public String get_apnea_count;
    public String get_apnea_start_time_list;
    public String get_apnea_end_time_list;
    public String get_turn_count;
    public String get_turn_time_list;
    public String get_run_time;
    public String get_turn_curr_value;

    /**
     * Defaults to 0 when it is not set or not present in the source data.
     */
    public int offset;

    /**
     * Accessors only read or assign, and they add no conversion or validation.
     */
    public String getGet_snore_curr_value() {
        return get_snore_curr_value;
    }

    public void setGet_snore_curr_value(String get_snore_curr_value) {
        this.get_snore_curr_value = get_snore_curr_value;
    }

    public String getGet_snore_count() {
        return get_snore_count;
    }

    public void setGet_snore_count(String get_snore_count) {
        this.get_snore_count = get_snore_count;
    }

    public String getGet_snore_start_time_list() {
        return get_snore_start_time_list;
    }

    public void setGet_snore_start_time_list(String get_snore_start_time_list) {
        this.get_snore_start_time_list = get_snore_start_time_list;
    }

    public String getGet_snore_end_time_list() {
        return get_snore_end_time_list;
    }

    public void setGet_snore_end_time_list(String get_snore_end_time_list) {
        this.get_snore_end_time_list = get_snore_end_time_list;
    }

    public String getGet_apnea_count() {
        return get_apnea_count;
    }

    public void setGet_apnea_count(String get_apnea_count) {
        this.get_apnea_count = get_apnea_count;
    }

    public String getGet_apnea_start_time_list() {
        return get_apnea_start_time_list;
    }

    public void setGet_apnea_start_time_list(String get_apnea_start_time_list) {
        this.get_apnea_start_time_list = get_apnea_start_time_list;
    }

    public String getGet_apnea_end_time_list() {
        return get_apnea_end_time_list;
    }

    public void setGet_apnea_end_time_list(String get_apnea_end_time_list) {
        this.get_apnea_end_time_list = get_apnea_end_time_list;
    }

    public String getGet_turn_count() {
        return get_turn_count;
    }

    public void setGet_turn_count(String get_turn_count) {
        this.get_turn_count = get_turn_count;
    }

    public String getGet_turn_time_list() {
        return get_turn_time_list;
    }

    public void setGet_turn_time_list(String get_turn_time_list) {
        this.get_turn_time_list = get_turn_time_list;
    }

    public String getGet_run_time() {
        return get_run_time;
    }

    public void setGet_run_time(String get_run_time) {
        this.get_run_time = get_run_time;
    }

    public String getGet_turn_curr_value() {
        return get_turn_curr_value;
    }

    public void setGet_turn_curr_value(String get_turn_curr_value) {
        this.get_turn_curr_value = get_turn_curr_value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
