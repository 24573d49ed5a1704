package orbs.controller.dialogs;

/**
 * Names a SelectOptionDialog button by its position, not by its caller-given text.
 */
public enum SelectOption
{
	OPTION1, 
	OPTION2
}
