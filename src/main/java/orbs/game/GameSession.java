package orbs.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import app.orbs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import orbs.GameKeys;
import orbs.board.Orb;
import orbs.board.OrbEntry;

/**
 * This class holds the session state of the game. It can be saved to a
 * string to restore the user's last session.
 */
public class GameSession {
	/**
	 * Session state. toSaveString and restore must keep the same field order.
	 */
	private int score;
	private int levelsCleared;
	private int totalPoints;
	private GameMode mode;
	private float progress;
	private float lastProgress;
	private int minOrb;
	private int maxOrb;
	private boolean gameOver;
	private StopReason stopReason;
	
	private Random random;
	private BombCounter bombs = null;
	private List messageQueue = null;
	private boolean bombScheduled = false;
	private int bombCountdown = -1;
	private Context context = null;
	private boolean blocked;
	private SharedPreferences prefs = null;
	private long playTimeMillis = 0;
	private long idleMillis = 0;
	private String orbsKey = null;
	private List listeners = new ArrayList();

	public GameSession(GameMode mode, Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		score = 0;
		levelsCleared = 0;
		totalPoints = 0;
		this.mode = mode;
		progress = 0f;
		lastProgress = 0f;
		minOrb = 0;
		maxOrb = 3;
		gameOver = false;
		stopReason = StopReason.None;
		blocked = false;
		random = new Random();
		bombs = new BombCounter();
		messageQueue = new LinkedList();
	}
	
	public void addScore(int scoreDelta) {
		score += scoreDelta;
		
		// Check for achievements
		if (score == 1337)
			unlockAchievement("Elite Sc0re");
		else if (score == 6174)
			unlockAchievement("My Lucky Number");
		else if (score == 10000)
			unlockAchievement("Bulls Eye");
	}

	public void addProgress(int progressDelta) {
		totalPoints += progressDelta;
		
		if (isAtFinalLevel())
			return;
		
		if (isNormalMode()) {
			// With a divisor of 150, a 75 point delta adds 0.5 of a level. Any overflow past 1
			// carries into the next level.
			progress += (float)progressDelta / getProgressDivisor();
			
			if (progress >= 1f) {
				advanceLevel();
				progress -= 1f;
				
				// At the final level the bar is held at zero, and later calls return early above.
				if (isAtFinalLevel())
					progress = 0f;
			}
			
			lastProgress = progress;
		} else {
			// Quick mode
			if (progress == lastProgress) {
				// Animation is complete
				lastProgress = progress;
				// Each point takes away 0.01, so 20 points take away 0.2. The result is clamped at
				// 0 below.
				progress -= 0.01f * progressDelta;
				
				if (progress < 0)
					progress = 0.0f;
			}
		}
	}
	
	public boolean isAtFinalLevel() {
		return maxOrb >= Orb.getOrbCount() - 1;
	}
	
	public void advanceLevel() {
		if (isAtFinalLevel())
			return;
		
		levelsCleared++;
		maxOrb++;
		
		// maxOrb rises every level but minOrb only every second level. Starting from 0..3, four
		// levels later the range is 2..7.
		if ((levelsCleared % 2) == 0)
			minOrb++;
		
		// maxOrb has just been raised, so the icon shows the newly introduced orb.
		queueMessage(Message.create(context.getString(R.string.next_level),
				((OrbEntry)Orb.catalog.get(maxOrb)).icon));
	}
	
	public float getLevelProgress() {
		return progress;
	}
	
	public float getLastProgress() {
		return lastProgress;
	}
	
	/**
	 * Updates the session with the amount of time the user has played.
	 * 
	 * @param timeDelta
	 */
	public void updateTime(long timeDelta) {
		playTimeMillis += timeDelta;
		
		// Play time is written to preferences only after at least a minute has built up. Until
		// then it is kept only in memory.
		if (playTimeMillis >= 60000) {
			long totalPlayTime = prefs.getLong("tptk", 0) + playTimeMillis;
			Editor editor = prefs.edit();
			editor.putLong("tptk", totalPlayTime);
			editor.commit();
			
			if (totalPlayTime > (100L * 60L * 60L * 1000L))
				unlockAchievement("Obsession");
			else if (totalPlayTime > (25L * 60L * 60L * 1000L))
				unlockAchievement("Endurance");
			else if (totalPlayTime > (5L * 60L * 60L * 1000L))
				unlockAchievement("Fun Time");
			
			playTimeMillis = 0;
		}
		
		if (isQuickMode()) {
			if (!isAtFinalLevel()) {
				// The bar rises 0.075 per second, so a full level takes about 13.3 seconds without
				// points.
				progress += (0.075f * timeDelta)/1000f;
				
				if (progress > lastProgress)
					lastProgress = progress;
				
				if (progress >= 1f) {
					advanceLevel();
					progress -= 1f;
					
					if (isAtFinalLevel())
						progress = 0f;
					
					lastProgress = progress;
				}
			}
			
			idleMillis += timeDelta;
			
			// More than 8 seconds without resetIdleTime ends a quick game. The gameOver check
			// keeps listeners from being notified again on later ticks.
			if (idleMillis > 8000) {
				if (!gameOver)
					endGame(true, StopReason.Timeout);
			}
		}
	}
	
	public void resetIdleTime() {
		idleMillis = 0;
	}
	
	public long getIdleTime() {
		return idleMillis;
	}
	
	public GameMode getMode() {
		return mode;
	}
	
	public boolean isNormalMode() {
		return mode == GameMode.Normal;
	}
	
	public boolean isQuickMode() {
		return mode == GameMode.Quick;
	}
	
	public int getProgressDivisor() {
		return isNormalMode() ? 150 : 100;
	}
	
	public int getFallSpeed() {
		return 6;
	}
	
	public int getScore() {
		return score;
	}
	
	public int getLevelsCleared() {
		return levelsCleared;
	}
	
	/**
	 * Returns the number of bombs that the user should be rewarded when this
	 * game is over. It's one bomb for every 2,000 points above zero.
	 * 
	 * @return
	 */
	public int getBombRewardCount() {
		// Integer division: a score of 5,999 gives 2 bombs, and any score below 2,000 gives none.
		return score / 2000;
	}
	
	/**
	 * Saves the bombs that will be rewarded the next time the user starts
	 * playing the game. It does not actually reward them - you have to call
	 * awardSavedBombs() below to do that.
	 */
	public void saveBombs() {
		Editor editor = prefs.edit();
		// Overwrites any reward that was saved earlier and not yet awarded.
		editor.putInt("ngrck", getBombRewardCount());
		editor.commit();
	}
	
	/**
	 * Awards any bombs that were earned at the end of the previous game.
	 */
	public void awardSavedBombs() {
		int savedBombs = prefs.getInt("ngrck", 0);
		
		// Replaces whatever the counter holds instead of adding to it. The stored value is then
		// reset so the reward is given only once.
		if (savedBombs != 0)
			getBombs().set(Orb.indexOfName("Bomb"), savedBombs);
		
		Editor editor = prefs.edit();
		editor.putInt("ngrck", 0);
		editor.commit();
	}
	
	public BombCounter getBombs() {
		return bombs;
	}
	
	public void addBombs(int numberOfBombs) {
		// The first bombs of a session also queue a tip in the top slot with its icon on the
		// right. It is persistent, so it is shown once per device.
		if (bombs.getOrbType() == null) {
			bombs.set(Orb.firstBombIndex, numberOfBombs);
			Message message =
				Message.createPersistent(context.getString(R.string.tap_to_activate),
						R.drawable.arrow_up);
			message.slot = 1;
			message.iconSide = 2;
			queueMessage(message);
		} else
			bombs.set(Orb.firstBombIndex, bombs.getCount() + numberOfBombs);
		
		if (bombs.hasOrbType()) {
			// Thresholds are checked highest first. Each one unlocks only if the lower tier is
			// already unlocked.
			if (bombs.getCount() >= 30)
				unlockAchievement("Squirrel");
			
			if (bombs.getCount() >= 20)
				unlockAchievement("Strategic");
			
			if (bombs.getCount() >= 10)
				unlockAchievement("Bomberman");
		}
	}
	
	public void scheduleBomb(int periodicity) {
		bombScheduled = true;
		// The bomb comes after 0 to periodicity - 1 further regular draws.
		bombCountdown = random.nextInt(periodicity);
	}

	public int pickNextOrb() {
		int orbIndex = 0;

		if (bombScheduled && bombCountdown == 0) {
			bombScheduled = false;
			orbIndex = Orb.indexOfName("Bomb");
		} else {
			if (bombScheduled)
				bombCountdown--;

			// Jokers need 3 cleared levels, XBomb and +Bomb need 4, and removers need 6. None of
			// them appear at the final level.
			if (levelsCleared >= 3 && !isAtFinalLevel() && random.nextInt(50) == 0)
				orbIndex = Orb.indexOfName("Joker");
			else if ((random.nextInt(75) == 0) && levelsCleared >= 4 && !isAtFinalLevel()) {
				int specialOrbIndex = random.nextInt(2);

				switch (specialOrbIndex) {
				case 0:
					orbIndex = Orb.indexOfName("XBomb");
					break;
				case 1:
					orbIndex = Orb.indexOfName("+Bomb");
					break;
				}
			} else { // Regular orb
				// Generate a random orb between min and max orb types
				orbIndex = minOrb + random.nextInt(maxOrb - minOrb + 1);

				if (levelsCleared >= 6 && !isAtFinalLevel() && random.nextInt(140) == 0)
					orbIndex =
						Orb.indexOfName(((OrbEntry) Orb.catalog.get(orbIndex)).name + " Remover");
			}
		}

		return orbIndex;
	}

	public int pickOtherOrb(int index) {
		int orbIndex = 0;

		// Requires minOrb < maxOrb, otherwise this loops forever. This holds from 0..3, and the
		// range never narrows.
		do {
			orbIndex = minOrb + random.nextInt(maxOrb - minOrb + 1);
		} while (orbIndex == index);

		return orbIndex;
	}
	
	public void endGame(boolean gameOver, StopReason reason) {
		this.gameOver = gameOver;
		this.stopReason = reason;
		
		if (this.gameOver)
			notifyGameOver();
	}
	
	public StopReason getStopReason() {
		return stopReason;
	}

	public boolean isGameOver() {
		return gameOver;
	}
	
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	
	public boolean isBlocked() {
		return blocked;
	}

	public void queueMessage(Message message) {
		if (message.persistent) {
			// Persistent messages are identified by the hash of their text. If that message has
			// already been shown, it is dropped here.
			String key = "displayed_message_" + message.text.hashCode();
			if (prefs.getBoolean(key, false))
				return;
		}
		
		messageQueue.add(message);
	}

	public Notifiable pollMessage() {
		Notifiable message = null;

		if (!messageQueue.isEmpty()) {
			message = (Notifiable)messageQueue.get(0);
			messageQueue.remove(message);
			
			// Save flag in preferences if message is persistent
			if (message.getClass() == Message.class) {
				Message msg = (Message)message;
				
				if (msg.persistent) {
					Editor editor = prefs.edit();
					// The flag is written when the message is taken from the queue, not when it is
					// queued, so a message still queued can be queued again.
					editor.putBoolean("displayed_message_" + msg.text.hashCode(), true);
					editor.commit();
				}
			}
		}

		return message;
	}
	
	public String getOrbsKey() {
		return orbsKey;
	}
	
	/**
	 * Creates a new save string that can be used to resume the current session
	 * at any time in the future.
	 * 
	 * @return	String of game session data.
	 */
	public String toSaveString() {
		int orbId = bombs.getOrbType() != null ? bombs.getOrbType() : -1;
		int bombCount = bombs.getCount();
		
		// Fields: score, levels, points, min, max, gameOver, bomb type (-1 for none), bomb count,
		// mode (0 Normal, 1 Quick), progress. Trailing empty parts are dropped by split.
		return Integer.toString(score) + ',' +
			Integer.toString(levelsCleared) + ',' +
			Integer.toString(totalPoints) + ',' +
			Integer.toString(minOrb) + ',' +
			Integer.toString(maxOrb) + ',' +
			Boolean.toString(gameOver) + ',' +
			Integer.toString(orbId) + ',' +
			Integer.toString(bombCount) + ',' +
			Integer.toString(mode == GameMode.Normal ? 0 : 1) + ',' +
			Float.toString(progress) + ',';
	}
	
	public void restore(String saveGame) {
		String values[] = saveGame.split(",");
		
		score = Integer.parseInt(values[0]);
		levelsCleared = Integer.parseInt(values[1]);
		totalPoints = Integer.parseInt(values[2]);
		minOrb = Integer.parseInt(values[3]);
		maxOrb = Integer.parseInt(values[4]);
		gameOver = Boolean.parseBoolean(values[5]);
		
		// Shorter strings are accepted. Bomb data needs both fields, a missing mode means Normal,
		// and a missing progress leaves the current value.
		if (values.length >= 8) {
			Integer orbIndex = Integer.parseInt(values[6]);
			
			if (orbIndex == -1)
				orbIndex = null;
			
			int bombCount = Integer.parseInt(values[7]);
			bombs.set(orbIndex, bombCount);
		}
		
		if (values.length >= 9) {
			int rawMode = Integer.parseInt(values[8]);
			mode = rawMode == 0 ? GameMode.Normal : GameMode.Quick;
		} else
			mode = GameMode.Normal;
		
		if (values.length >= 10)
			progress = Float.parseFloat(values[9]);
	}
	
	public void restoreFrom(GameKeys keys) {
		restore(keys.gameKey);
		orbsKey = keys.orbsKey;
	}
	
	public void addListener(GameListener listener) {
		listeners.add(listener);
	}
	
	public void notifyGameOver() {
		for (Iterator i = listeners.iterator(); i.hasNext(); )
			((GameListener)i.next()).onGameOver();
	}
	
	public void notifyShowInventoryInfo() {
		for (Iterator i = listeners.iterator(); i.hasNext(); )
			((GameListener)i.next()).onShowInventoryInfo();
	}
	
	public void notifyShowQuickmodeInfo() {
		for (Iterator i = listeners.iterator(); i.hasNext(); )
			((GameListener)i.next()).onShowQuickmodeInfo();
	}
	
	/**
	 * Convenience method to unlock an achievement and add it to the message
	 * queue.
	 * 
	 * @param name	Achievement name.
	 */
	public void unlockAchievement(String name) {
		try {
			// Unknown names throw here and are only printed. Unmet prerequisites skip the unlock
			// without any message.
			Achievement achievement = Achievement.findByName(name);
			
			// Prerequisites must be met
			if (!achievement.arePrerequisitesMet())
				return;
			
			if (!achievement.isUnlocked()) {
				achievement.unlock(prefs);
				messageQueue.add(achievement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
