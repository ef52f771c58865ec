package com.daltelor.watermark.today.loginAndVip.model;

/**
 * Posted on EventBus when the user logs in, registers, logs out or is deleted.
 */
public class UserEvent {
}
