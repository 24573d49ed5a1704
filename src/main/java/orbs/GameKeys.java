package orbs;

/**
 * This class is used to store the keys used to save game sessions.
 */
public class GameKeys {
	/**
	 * Pair for one save slot; loadKeys returns it only when both are stored.
	 */
	public String gameKey = null;
	public String orbsKey = null;
	
	public GameKeys(String gameKey, String orbsKey) {
		this.gameKey = gameKey;
		this.orbsKey = orbsKey;
	}
}
