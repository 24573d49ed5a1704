/*
 * Keys for AnimatedEffect's spec table; NONE has no entry there.
 */
package orbs.effect;

public enum EffectType {
    NONE,
    VANISHING_RING,
    GLOWING_ORB,
    LOOPING_ORB_WAVES,
    LOOPING_SQUARE_SELECTION,
    LOOPING_XBOMB_ORB,
    LOOPING_PLUSBOMB_ORB,
    SHINING_STAR,
    EXPANDING_RING,
    COLLAPSING_RING,
    ROTATING_STAR
}
