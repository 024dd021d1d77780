package com.xxx.sdk.constants;

/**
 * Pay platforms; the ordinal is sent to the pay plug-in.
 */
public enum PayPlatformType {
    /**
     * Adding or reordering constants changes the ordinals that are sent.
     */
    ALIPAY
}
