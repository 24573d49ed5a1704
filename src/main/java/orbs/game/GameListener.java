/*
 * Callbacks GameSession fires on game over and for two info prompts.
 */
package orbs.game;

public interface GameListener {
	void onGameOver();
	void onShowInventoryInfo();
	void onShowQuickmodeInfo();
}
