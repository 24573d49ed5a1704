package orbs.game;

/**
 * Enumeration of possible reasons that a game can end.
 */
public enum StopReason {
	/**
	 * None while playing, NoOptions and Timeout are set when the game ends. GameSession sets
	 * Timeout when a quick game sits idle.
	 */
	None, NoOptions, Timeout
}
