/*
 * Holds one catalog entry as five public, mutable fields that the constructor sets straight from
 * its arguments with no checks; icon is a boxed Integer, so unlike scale it may hold null.
 */
package orbs.board;

import orbs.effect.EffectType;

/**
 * One entry of the orb catalog: what kind of orb it is, its name, its score scale, its icon and
 * its looping effect.
 */
public class OrbEntry
{
    public OrbKind kind;
    public String name;
    public float scale;
    public Integer icon;
    public EffectType effect;
    
    public OrbEntry(OrbKind kind, String name, float scale, Integer icon, EffectType effect)
    {
        this.kind = kind;
        this.name = name;
        this.scale = scale;
        this.icon = icon;
        this.effect = effect;
    }
}
