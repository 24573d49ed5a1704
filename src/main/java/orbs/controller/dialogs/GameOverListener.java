package orbs.controller.dialogs;

/**
 * Callback that GameOverDialog invokes with NEW_GAME or MAIN_MENU on click.
 */
public interface GameOverListener
{
	public void onChoice(GameOverChoice choice);
}
