/*
 * Drives an OpenGL surface: onSurfaceCreated loads textures and fonts sized from Dimens, so
 * Dimens.computeSizes must already have run. onSurfaceChanged sets an orthographic projection and
 * builds a PlayScene for the surface size. onDrawFrame applies at most one queued tap, advances
 * the scene with a clamped time step and draws it. Taps are stored by onTouch on the UI thread and
 * consumed on the GL thread. pause blocks its caller until onDrawFrame acknowledges it, and resume
 * clears both flags.
 */
package orbs.board;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.orbs.R;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import orbs.game.GameSession;
import orbs.batch.Renderer;
import orbs.effect.AnimatedEffect;

public class GameRenderer implements GLSurfaceView.Renderer, View.OnTouchListener
{
    private GameSession state = null;
    private PlayScene scene = null;
    private Integer backgroundId = null;
    /**
     * Copy of the last tap, made by onTouch and consumed and cleared by onDrawFrame.
     */
    private MotionEvent pendingTouch = null;
    private long lastFrameTime;
    /**
     * Null until the first onSurfaceChanged; its size decides whether the scene is rebuilt.
     */
    private RectF viewport = null;
    /**
     * Guards onDrawFrame until a scene exists. Resetting it in onSurfaceCreated forces the next
     * onSurfaceChanged to rebuild the scene.
     */
    private boolean sceneReady = false;
    /**
     * Set by pause on the caller's thread and acknowledged by the GL thread; volatile so each
     * thread sees the other's write.
     */
    private volatile boolean paused = false;
    private volatile boolean pauseAcknowledged = false;
    private Context context = null;
    private Renderer spriteBatch = null;
    private boolean saveFrames = false;
    /**
     * Number of frames still to draw when frame saving is on.
     */
    private int framesLeft = 0;
    private boolean redrawNeeded = true;
    private List frameListeners = new ArrayList();

    public GameRenderer(GameSession state, Context context)
    {
        this.state = state;
        this.context = context;
        backgroundId = R.drawable.background;
        saveFrames = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.save_frames_key), false);
    }
    
    /**
     * Relies on PlayScene adding the HUD first and the board second. It can only be used after
     * onSurfaceChanged has built a scene.
     */
    public Board getBoard()
    {
        return (Board) scene.getChild(1);
    }
    
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean ok = false;
        
        // Only ACTION_DOWN is kept, and a newer down replaces one not yet consumed, so at most one
        // tap is applied per frame. A copy is kept, since the framework recycles the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pendingTouch = MotionEvent.obtain(event);
            ok = true;
        }
        
        return ok;
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        Log.w("Orbs", "Surface created");
        
        // Clears to opaque black.
        gl.glClearColor(0f, 0f, 0f,1f);
        
        // Set shading model
        gl.glShadeModel(GL10.GL_FLAT);
        
        // Set depth test
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        
        // Load scene entities.
        spriteBatch = new Renderer(context);
        spriteBatch.loadTextures(gl, Orb.getIconIds(), Dimens.cellWidth);
        spriteBatch.loadTexture(gl, R.drawable.coin, Dimens.cellWidth);
        spriteBatch.loadTexture(gl, R.drawable.arrow_up, Dimens.cellWidth);
        spriteBatch.loadTexture(gl, R.drawable.star, Dimens.cellWidth);
        spriteBatch.loadTexture(gl, R.drawable.starlight, Dimens.cellWidth);
        spriteBatch.loadTexture(gl, R.drawable.clock_bg, Dimens.cellWidth);
        spriteBatch.loadTexture(gl, R.drawable.clock_fg, Dimens.cellWidth);
        spriteBatch.loadTexture(gl, R.drawable.background, null);
        spriteBatch.loadStyledTextures(gl, AnimatedEffect.specs.values());
        
        // Load font for different text sizes
        spriteBatch.loadFont(gl, Dimens.textSize);
        spriteBatch.loadFont(gl, Dimens.pointsTextSize);
        spriteBatch.loadFont(gl, Dimens.countTextSize);
        spriteBatch.loadFont(gl, Dimens.messageTextSize);
        spriteBatch.loadFont(gl, Dimens.titleTextSize);
        spriteBatch.loadFont(gl, Dimens.halfPanelHeight);
        spriteBatch.loadFont(gl, Dimens.detailTextSize);

        // Resetting lastFrameTime keeps texture loading time out of the first frame's dt.
        sceneReady = false; 
        lastFrameTime = SystemClock.uptimeMillis();
    }
 
    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
        Log.w("Orbs", "Surface changed");
        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, w, 0.0f, h, 0.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Listeners run on every surface change, before any scene rebuild.
        notifyFrameListeners();
        
        // The || short-circuits on !sceneReady, so viewport is only read after it has been set.
        if (!sceneReady || viewport.width() != w || viewport.height() != h) 
        {
            viewport = new RectF(0, 0, w, h);
            spriteBatch.setViewSize(w, h);
            // A new scene starts with fresh widgets, so popups and animations from the previous
            // one are dropped.
            scene = new PlayScene(viewport, state, context);
            sceneReady = true;
        }
    }
    
    public void onDrawFrame(GL10 gl) 
    {
        if (!sceneReady || pauseAcknowledged)
        {
            return;
        }
        
        // The first frame after pause sets the acknowledgement, which releases the wait loop in
        // pause.
        if (paused)
        {
            pauseAcknowledged = true;
            return;
        }
        
        // A tap that arrives while the game is over or blocked is not cleared. It applies once
        // play resumes, unless a newer tap replaces it.
        if (!state.isGameOver() && !state.isBlocked() && pendingTouch != null)
        {
            int x = (int) pendingTouch.getX();
            int y = (int) pendingTouch.getY();
            scene.hitTest(x, y);
            pendingTouch = null;
            redrawNeeded = true;
        }
        
        // Enforce a minimum and maximum frame rate.
        long dt;
        // Examples: elapsed 20 sleeps 13 and dt is about 33; elapsed 50 gives dt 50; elapsed 200
        // gives dt 66. So a stall never advances the scene more than 66 ms at once.
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastFrameTime;
        if (elapsed < REFRESH_RATE) // max 30 fps
        {
            try
            {
                // elapsed is below REFRESH_RATE here, so the sleep is always 1–33 ms and never
                // negative.
                Thread.sleep(REFRESH_RATE - elapsed); 
            }
            catch(InterruptedException ex)
            {
                ex.printStackTrace(); 
            }
            now = SystemClock.uptimeMillis();
            dt = now - lastFrameTime;
        }
        else if (elapsed <= 66) // min 15 fps
        {
            dt = elapsed;
        }
        else
        {
            dt = 66;
        }

        // lastFrameTime takes the real time even when dt was clamped, so time lost in a stall is
        // dropped rather than carried over.
        lastFrameTime = now;
        
        // While the game is over or blocked, the scene is not updated, which also stops PlayScene
        // from advancing the session clock. A redraw is still forced every frame.
        if (!state.isGameOver() && !state.isBlocked())
        {
            if (scene.update(dt))
            {
                redrawNeeded = true;
            }
        }
        else
        {
            redrawNeeded = true;
        }
            
        // When saving frames, only a few frames are drawn after each change.
        if (redrawNeeded)
        {
            // Any change refreshes the count, so with frame saving on drawing stops five frames
            // after the last change. With it off, the condition below always holds.
            framesLeft = 5;
            redrawNeeded = false;
        }
        
        if (!saveFrames || framesLeft > 0)
        {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            // The background is drawn at depth 0.9, behind widgets drawn at smaller depths.
            spriteBatch.drawTexture(gl, backgroundId, viewport, 0.9f, 1);
            scene.draw(gl, spriteBatch);
            framesLeft--;
        }
    }
    
    public void resume()
    {
        paused = false;
        pauseAcknowledged = false;
    }
    
    /**
     * Polls every 10 ms and returns only after onDrawFrame has seen the flag. After that, no frame
     * updates or draws the scene until resume.
     */
    public void pause()
    {
        paused = true;
        
        while (!pauseAcknowledged)
        {
            try { Thread.sleep(10); } catch(InterruptedException ex) { ex.printStackTrace(); }
        }
    }
    
    // Listeners are notified each time the surface changes.
    public void addFrameListener(FrameListener listener)
    {
        frameListeners.add(listener);
    }
    
    public void notifyFrameListeners()
    {
        for(FrameListener listener : (List<FrameListener>)frameListeners)
        {
            listener.onFrame();
        }
    }
    
    /**
     * The shortest frame, in milliseconds; onDrawFrame sleeps out the rest of a quicker one.
     */
    private final static int REFRESH_RATE = 33; // ~30fps
}
