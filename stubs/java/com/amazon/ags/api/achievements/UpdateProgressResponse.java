package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

/**
 * Stand-in for the GameCircle SDK's response to an achievement update.
 */
public class UpdateProgressResponse extends RequestResponse {
}
