/*
 * An immutable event with an integer code and an optional payload of any type.
 */
package com.dalralor.sleepwell.event;

/**
 * 带编号（可带数据）的事件
 */
public class Event<T> {
    private final int code;
    private final T data;

    /**
     * The data is null when no payload is given.
     */
    public Event(int code) {
        this(code, null);
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
