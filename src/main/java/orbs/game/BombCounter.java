package orbs.game;

/**
 * This class keeps track of the number of bombs that the user holds and
 * their orb type.
 */
public class BombCounter {
	private Integer orbType = null;
	private int count = 0;
	private boolean frozen = false;
	
	public Integer getOrbType() {
		return orbType;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Stores both values as given, even a zero count with a type.
	 */
	public void set(Integer orbType, int count) {
		this.orbType = orbType;
		this.count = count;
	}
	
	public void decrement() {
		count--;
		
		// If we run out of bombs, null out the orb type
		if (count == 0)
			orbType = null;
	}
	
	public boolean hasOrbType() {
		return orbType != null;
	}
	
	/**
	 * Marks the bomb counter as frozen.
	 */
	public void freeze() {
		frozen = true;
	}
	
	public void unfreeze() {
		frozen = false;
	}
	
	public boolean isFrozen() {
		return frozen;
	}
}
