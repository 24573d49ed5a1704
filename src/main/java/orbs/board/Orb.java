/*
 * Keeps a static catalog of orb types, built by initCatalog, and records where each range starts:
 * plain orbs, special orbs and removers. Each instance refers to one catalog entry by index. Each
 * update moves the instance's bounds by its velocity and runs a looping effect chosen from its
 * entry, plus an optional removal effect set by startRemoval. draw then paints the icon and both
 * effects. initCatalog must run before any Orb is built or looked up, since the index fields start
 * null and the catalog empty.
 */
package orbs.board;

import android.graphics.PointF;
import android.graphics.RectF;

import app.orbs.R;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import orbs.game.GameSession;
import orbs.batch.Renderer;
import orbs.effect.AnimatedEffect;
import orbs.effect.EffectType;
import orbs.effect.SoundEffect;
import orbs.effect.TimedEffect;

public class Orb extends WidgetGroup
{
    /**
     * After initCatalog these are 0, 19 and 24, and the catalog holds 43 entries.
     */
    public static Integer firstOrbIndex = null;
    public static Integer firstBombIndex = null;
    public static Integer firstRemoverIndex = null;
    public static List catalog = new ArrayList();
    
    /**
     * Linear scan using exact, case-sensitive equals; returns the first match, or null when no
     * name matches.
     */
    public static Integer indexOfName(String name)
    {
        Integer index = null;
                
        for(int i = 0; i < catalog.size(); i ++)
        {
            if (((OrbEntry) catalog.get(i)).name.equals(name))
            {
                index = i;
                break;
            }
        }
        
        return index;
    }
    
    // Number of plain orb types.
    public static Integer getOrbCount()
    {
        return firstBombIndex - firstOrbIndex;
    }
    
    /**
     * Icon ids the renderer loads as textures. The order is not the catalog's: orb_3_* comes
     * before orb_4_* here, while the catalog lists orb_4_* tunnel orbs before orb_3_* planet orbs.
     */
    public static Integer[] getIconIds()
    {
        return new Integer[] {
                R.drawable.orb_1_1,
                R.drawable.orb_1_2,
                R.drawable.orb_1_3,
                R.drawable.orb_1_4,
                R.drawable.orb_1_5,
                R.drawable.orb_2_1,
                R.drawable.orb_2_2,
                R.drawable.orb_2_3,
                R.drawable.orb_2_4,
                R.drawable.orb_2_5,
                R.drawable.orb_3_1,
                R.drawable.orb_3_2,
                R.drawable.orb_3_3,
                R.drawable.orb_3_4,
                R.drawable.orb_3_5,
                R.drawable.orb_4_1,
                R.drawable.orb_4_2,
                R.drawable.orb_4_3,
                R.drawable.orb_4_4,
                R.drawable.bomb,
                R.drawable.joker,
            };
    }
    
    public static void initCatalog()
    {
        // Clearing first lets the catalog be rebuilt, with the indices recomputed from scratch.
        catalog.clear();
        
        // Plastic, marble, tunnel and planet orbs.
        // The matching remover-orbs are also added, at the end.
        firstOrbIndex = catalog.size();
        
        //                 type       name                  scale   icon    effect
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Yellow Plastic Orb",  1.05f, R.drawable.orb_1_1, EffectType.NONE));  // 0
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Blue Plastic Orb",    1.05f, R.drawable.orb_1_2, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Red plastic Orb",     1.05f, R.drawable.orb_1_3, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Grey Plastic Orb",    1.05f, R.drawable.orb_1_4, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Green Plastic Orb",   1.20f, R.drawable.orb_1_5, EffectType.NONE));

        catalog.add(new OrbEntry(	OrbKind.ORB,			"Yellow Marble Orb",  1.8f, R.drawable.orb_2_1, EffectType.NONE));  // 5
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Blue Marble Orb",    1.9f, R.drawable.orb_2_2, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Red Marble Orb",     2.0f, R.drawable.orb_2_3, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Purple Marble Orb",  2.1f, R.drawable.orb_2_4, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Green Marble Orb",   2.2f, R.drawable.orb_2_5, EffectType.NONE));

        catalog.add(new OrbEntry(	OrbKind.ORB,			"Yellow Tunnel Orb",  2.8f, R.drawable.orb_4_1, EffectType.NONE));  // 10
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Blue Tunnel Orb",    2.9f, R.drawable.orb_4_2, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Red Tunnel Orb",     3.0f, R.drawable.orb_4_3, EffectType.NONE));
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Green Tunnel Orb",   3.1f, R.drawable.orb_4_4, EffectType.NONE));

        catalog.add(new OrbEntry(	OrbKind.ORB,			"Venus Orb",   3.8f, R.drawable.orb_3_1, EffectType.NONE)); // 14
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Earth Orb",   3.9f, R.drawable.orb_3_2, EffectType.NONE)); 
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Mars Orb",    4.0f, R.drawable.orb_3_3, EffectType.NONE)); 
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Mercury Orb", 4.1f, R.drawable.orb_3_4, EffectType.NONE)); 
        catalog.add(new OrbEntry(	OrbKind.ORB,			"Jupiter Orb", 4.2f, R.drawable.orb_3_5, EffectType.NONE)); 
        	
        // Special orbs
        firstBombIndex = catalog.size();
        
        catalog.add(new OrbEntry(	OrbKind.BOMB,			"Bomb",   0.5f, R.drawable.bomb, EffectType.NONE));  // 19
        catalog.add(new OrbEntry(	OrbKind.JOKER,			"Joker",  0.5f, R.drawable.joker, EffectType.NONE));  // 20
        // Invisible, XBomb and +Bomb have null icons, so draw paints no texture for them; XBomb
        // and +Bomb show only their looping effect.
        catalog.add(new OrbEntry(	OrbKind.INVISIBLE,      "Invisible",  0.5f, null, EffectType.NONE));  // 21
        catalog.add(new OrbEntry(	OrbKind.BOMB,         	"XBomb",  0.5f, null, EffectType.LOOPING_XBOMB_ORB));   // 22
        catalog.add(new OrbEntry(	OrbKind.BOMB, 	       	"+Bomb",  0.5f, null, EffectType.LOOPING_PLUSBOMB_ORB));   // 23
        
        // Remover-orbs 
        firstRemoverIndex = catalog.size();
        
        // One remover per plain orb, in the same order, with the same icon, scale 0 and a wave
        // effect. The remover for index i sits at firstRemoverIndex + i − firstOrbIndex; for
        // example, Blue Plastic Orb at 1 maps to "Blue Plastic Orb Remover" at 25.
        for(int i = firstOrbIndex; i < firstBombIndex; i ++)
        {
            catalog.add(new OrbEntry(OrbKind.REMOVER, ((OrbEntry) catalog.get(i)).name + " Remover", 0, ((OrbEntry) catalog.get(i)).icon, EffectType.LOOPING_ORB_WAVES));
        }
    }
    
    private GameSession state = null;
    private Integer typeIndex = null; // index into the catalog.
    /**
     * Pixels per second, applied in update.
     */
    private PointF velocity = null; 
    private TimedEffect effect = null; 
    private TimedEffect removalEffect = null;
    
    public Orb(RectF bounds, int typeIndex, GameSession state)
    {
        super(bounds);
        this.state = state;
        this.typeIndex = typeIndex;
        this.velocity = new PointF(0, 0);
        updateEffect();
    }

    public OrbKind getKind()
    {
        return currentEntry().kind;
    }
    
    public int getTypeIndex()
    {
        return typeIndex;
    }
    
    public String getName()
    {
        return ((OrbEntry) catalog.get(typeIndex)).name;
    }

    public float getScale()
    {
        return currentEntry().scale;
    }
    
    private OrbEntry currentEntry()
    {
        return (OrbEntry) catalog.get(typeIndex);
    }
    
    public boolean isOrb()
    {
        // Covers only the five indices from firstOrbIndex, the plastic orbs 0–4. Marble, tunnel
        // and planet orbs return false.
        return typeIndex >= firstOrbIndex && typeIndex < firstOrbIndex + 5;
    }
    
    public void setPosition(int x, int y)
    {
        // Moves the top-left corner and keeps the width and height.
        bounds.offsetTo(x, y);
    }
    
    public void setVelocity(float dx, float dy)
    {
        velocity.set(dx, dy);
    }

    public void setTypeIndex(int newTypeIndex)
    {
        this.typeIndex = newTypeIndex;
        // Rebuilds the effect, so the new type's looping animation replaces the old one or none is
        // left.
        updateEffect();
    }
    
    public void startRemoval(int typeId)
    {
        // Replaces any removal effect still running.
        removalEffect = new SoundEffect(this, typeId, bounds);
    }
    
    public boolean isRemoving()
    {
        // Exact class comparison, so a subclass of SoundEffect does not count. It turns false once
        // update drops the finished effect.
        return removalEffect != null && removalEffect.getClass() == SoundEffect.class; 
    }
    
    // Create the effect from the index and current bounds.
    protected void updateEffect()
    {
        if (currentEntry().effect != EffectType.NONE)
        {
            effect = new AnimatedEffect(currentEntry().effect, bounds);
        }
        else
        {
            effect = null;
        }
    }
    
    @Override
    public boolean update(long interval)
    {
        boolean updated = false;
        
        // Example: velocity.y 300 and interval 33 give dy = 9.9 px.
        float dx = velocity.x * interval / 1000;
        float dy = velocity.y * interval / 1000;
        
        if (dx != 0 || dy != 0)
        {
            updated = true;
            bounds.offset(dx, dy);
        }
        
        // A looping effect always reports a change, so an orb that has one keeps the scene
        // redrawing.
        if (effect != null)
        {
            effect.update(interval);
            updated = true;
        }
        
        if (removalEffect != null)
        {
            removalEffect.update(interval);
            updated = true;
            if (removalEffect.isFinished())
            {
                removalEffect = null; 
            }
        }
        
        return updated;
    }

    @Override
    public void draw(GL10 gl, Renderer batch)
    {
        // In quick mode while blocked, every orb is drawn with the grey plastic icon, which hides
        // its real type. Effects are still drawn on top.
        if (state.isQuickMode() && state.isBlocked())
        {
            Integer ghostIndex = indexOfName("Grey Plastic Orb");
            batch.drawTexture(gl, ((OrbEntry) catalog.get(ghostIndex)).icon, bounds, 0.8f, 1);
        }
        else if (((OrbEntry) catalog.get(typeIndex)).icon != null) // Invisibles have null-icons.
        {
            batch.drawTexture(gl, ((OrbEntry) catalog.get(typeIndex)).icon, bounds, 0.8f, 1);
        }
        
        if (effect != null)
        {
            effect.draw(gl, batch);
        }
        
        if (removalEffect != null)
        {
            removalEffect.draw(gl, batch);
        }
    }    
}
