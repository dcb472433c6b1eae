package com.lorvonia.cardforsik.config;

/**
 * App-wide settings shared between screens.
 */
public class GlobalConfig {

    /**
     * The broadcast action to send when a WeChat payment succeeds. A screen sets it to the action
     * its receiver listens for ("WECHAT_BALANCE_RECHARGE_SUCCESS") just before it launches
     * WeChat Pay; the WeChat pay result screen broadcasts it.
     */
    public static String rechargeSuccessAction = "";
}
