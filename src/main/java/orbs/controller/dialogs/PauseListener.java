package orbs.controller.dialogs;

/**
 * Callback that PauseDialog invokes with the position of the pressed button.
 */
public interface PauseListener
{
	public void onChoice(PauseOption choice);
}
