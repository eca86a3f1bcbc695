/*
 * An immutable event that carries only an integer code.
 */
package com.dalralor.sleepwell.event;

/**
 * 只带编号的事件
 */
public class CodeEvent {
    private final int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
