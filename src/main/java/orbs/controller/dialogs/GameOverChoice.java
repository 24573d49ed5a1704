package orbs.controller.dialogs;

/**
 * The two outcomes a GameOverDialog reports to its GameOverListener.
 */
public enum GameOverChoice
{
	NEW_GAME, 
	MAIN_MENU
}
