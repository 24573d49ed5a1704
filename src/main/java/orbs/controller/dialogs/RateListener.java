package orbs.controller.dialogs;

/**
 * Callback that RateDialog invokes with RATE or CANCEL.
 */
public interface RateListener
{
	public void onChoice(RateChoice choice);
}
