package orbs.game;

/**
 * Enumeration of supported game modes.
 */
public enum GameMode {
	/**
	 * Saved in session strings as 0 for Normal and 1 for Quick.
	 */
	Normal, Quick
}
