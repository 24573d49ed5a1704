package orbs.game;

/**
 * Message to be displayed on the board view.
 */
public class Message implements Notifiable {
	public String text;
	public Integer icon;
	public Integer iconSide;
	public Integer slot;
	public Integer durationMillis;
	public boolean persistent;

	/**
	 * Creates a message.
	 * 
	 * @param text
	 * @param icon
	 * @return
	 */
	public static Message create(String text, Integer icon) {
		return new Message(text, icon);
	}
	
	/**
	 * Creates a persistent message - i.e. a message that only gets shown
	 * once on the user's device.
	 * 
	 * @param text
	 * @param icon
	 * @return
	 */
	public static Message createPersistent(String text, Integer icon) {
		// GameSession records the hash of the text in preferences when the message is polled, and
		// drops later copies of it.
		Message message = new Message(text, icon);
		message.persistent = true;
		message.durationMillis = 3000;
		return message;
	}
	
	/**
	 * Defaults are the icon on the left (1), the bottom slot (3) and 2000 ms. Persistent messages
	 * last 3000 ms.
	 */
	public Message(String text, Integer icon) {
		this.text = text;
		this.icon = icon;
		iconSide = 1;
		slot = 3;
		durationMillis = 2000;
		persistent = false;
	}
	
	public boolean hasIcon() {
		return icon != null;
	}
}
