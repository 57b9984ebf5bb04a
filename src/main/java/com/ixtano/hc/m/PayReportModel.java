package com.ixtano.hc.m;

/**
 * 支付成功上报信息
 */
public class PayReportModel {
}
