package com.valrira.iot.model;

/**
 * EventBus message: 1 device list changed, 2 location changed, 3 profile changed, 4 connections
 * changed.
 */
public class MessageEvent {
    private final int message;

    public MessageEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
