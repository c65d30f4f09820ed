package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK's properties of a loaded ad; no ad loads here.
 */
public class AdProperties {
}
