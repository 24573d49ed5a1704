package orbs.controller.dialogs;

/**
 * The two outcomes a RateDialog reports to its RateListener.
 */
public enum RateChoice
{
	RATE, 
	CANCEL
}
