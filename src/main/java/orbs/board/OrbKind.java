/*
 * Category of a catalog entry, which Orb reports through getKind.
 */
package orbs.board;

public enum OrbKind 
{
	INVISIBLE,
    ORB, 
    BOMB,
    JOKER,
    STAR,
    REMOVER,
}
