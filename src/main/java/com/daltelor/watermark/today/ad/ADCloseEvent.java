package com.daltelor.watermark.today.ad;

/**
 * AD关闭事件
 */

public class ADCloseEvent {
}
