package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media ads SDK's ad (not served): what a RequestListener is told about.
 */
public interface MMAd {
}
