package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK's ad type, handed to the listener's callbacks.
 */
public interface Ad {
}
