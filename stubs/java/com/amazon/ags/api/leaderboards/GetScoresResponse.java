package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

import java.util.List;

/**
 * Stand-in for the GameCircle SDK's response to a leaderboard scores query.
 */
public class GetScoresResponse extends RequestResponse {
	private final List<Score> mScores;

	public GetScoresResponse(List<Score> scores) {
		mScores = scores;
	}

	public List<Score> getScores() {
		return mScores;
	}
}
