package orbs.game;

/**
 * Objects implementing this interface can be posted to the queue of messages
 * displayed during the game.
 */
public interface Notifiable {

}
