package orbs.controller.dialogs;

/**
 * Callback that SelectOptionDialog invokes with OPTION1 or OPTION2.
 */
public interface SelectListener
{
	public void onChoice(SelectOption choice);
}
