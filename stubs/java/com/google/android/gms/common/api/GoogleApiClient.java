package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API client: the connection that GameHelper hands to the
 * game services calls. There is no server here, so it carries nothing.
 */
public class GoogleApiClient {
}
