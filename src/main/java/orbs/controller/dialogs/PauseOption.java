package orbs.controller.dialogs;

/**
 * Names a PauseDialog button by its position, not by what its caller-given label means.
 */
public enum PauseOption
{
	OPTION1, 
	OPTION2,
	OPTION3
}
