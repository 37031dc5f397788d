/*
 * Looks up a game's affiliate by scanning the Gson-parsed "games" list of id and affiliate pairs.
 */
package com.valsatec.go90.enterprise.model.nfl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The caller's NFL market: which local affiliate carries each game there.
 */
public class Geo {

	@SerializedName("games")
	private ArrayList<GameAffiliate> games;

	/**
	 * The affiliate for the game, or null when the game is unknown in this market.
	 */
	public String getAffiliateForGame(String gameId) {
		// No list or a null id answers null; with duplicate ids, the first match in list order
		// wins.
		if (games != null && gameId != null) {
			for (GameAffiliate game : games) {
				if (gameId.equals(game.gameId)) {
					return game.affiliate;
				}
			}
		}
		return null;
	}

	public static class GameAffiliate {
		@SerializedName("gameId")
		private String gameId;

		@SerializedName("affiliate")
		private String affiliate;
	}
}
