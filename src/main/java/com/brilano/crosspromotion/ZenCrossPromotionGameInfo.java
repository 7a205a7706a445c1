/*
 * Carries one promoted game; the dialogs look up its cached image by imageUrl, open storeUrl on
 * download, and report gameId back to the game.
 */
package com.brilano.crosspromotion;

/**
 * A promoted game, built by the game through JNI.
 */
public class ZenCrossPromotionGameInfo {
	public String gameId;
	public String name;
	public String description;
	public String imageUrl;
	public String storeUrl;

	public ZenCrossPromotionGameInfo(String gameId, String name, String description, String imageUrl, String storeUrl) {
		this.gameId = gameId;
		this.name = name;
		this.description = description;
		this.imageUrl = imageUrl;
		this.storeUrl = storeUrl;
	}
}
