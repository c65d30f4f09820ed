package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

/**
 * Stand-in for the GameCircle SDK's response to a score submission.
 */
public class SubmitScoreResponse extends RequestResponse {
}
