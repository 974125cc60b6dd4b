/*
 * Boots the game once through MicroEmulator's headless entry point, then polls until the game
 * canvas reports screenState 1, which the failure message treats as the main menu. While polling
 * it records each distinct state in splash and how long the state before it lasted in
 * splashMillis. It then sets the canvas's private paused field so that tests paint frames
 * themselves. The canvas and MIDlet are shared statically by every test, and start must run before
 * get, set, state, key or frames, all of which use canvas.
 */
package galrotix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once, as the host does, in MicroEmulator's headless mode, and drives its canvas.
 */
public final class Phone {
    public static final int FIRE = -5, SELECT = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /**
     * Null until start finds a GameCanvas as the MIDlet's current screen.
     */
    public static GameCanvas canvas;
    public static GalroTix midlet;
    /** Screens seen while the game started, and how long each was seen, in ms. */
    public static final List<Integer> splash = new ArrayList<Integer>();
    public static final List<Long> splashMillis = new ArrayList<Long>();
    private static Image screen;

    private Phone() {
    }

    /**
     * Synchronized, and it returns the cached canvas, so calls from many tests start the emulator
     * only once.
     */
    public static synchronized GameCanvas start() throws Exception {
        if (canvas != null) {
            return canvas;
        }
        Headless.main(new String[] { "--appclassloader", "system", "galrotix.GalroTix" });
        // A 30-second deadline for reaching state 1; since holds the time the current state was
        // first seen.
        long end = System.currentTimeMillis() + 30000, since = 0;
        while (splash.isEmpty() || splash.get(splash.size() - 1) != 1) {
            assertTrue("the main menu did not come up", System.currentTimeMillis() < end);
            // The MIDlet and its screen may appear only after several polls, and any screen other
            // than a GameCanvas leaves canvas null so the next poll tries again.
            if (canvas == null && MIDletBridge.getCurrentMIDlet() instanceof GalroTix) {
                midlet = (GalroTix) MIDletBridge.getCurrentMIDlet();
                Displayable shown = Display.getDisplay(midlet).getCurrent();
                canvas = shown instanceof GameCanvas ? (GameCanvas) shown : null;
            }
            if (canvas != null) {
                int state = ((Number) get("screenState")).intValue();
                // Only a change of state is recorded, and the time goes to the state just left, so
                // splashMillis always ends one entry shorter: states 0 then 1 give splash [0, 1]
                // and one duration.
                if (splash.isEmpty() || splash.get(splash.size() - 1) != state) {
                    long now = System.currentTimeMillis();
                    if (!splash.isEmpty()) {
                        splashMillis.add(now - since);
                    }
                    splash.add(state);
                    since = now;
                }
            }
            Thread.sleep(10);
        }
        // The loop thread only repaints from here on; the tests paint the frames themselves.
        set("paused", Boolean.TRUE);
        Thread.sleep(300);
        screen = Image.createImage(176, 208);
        return canvas;
    }

    public static Object get(String field) throws Exception {
        return field(field).get(canvas);
    }

    public static void set(String field, Object value) throws Exception {
        field(field).set(canvas, value);
    }

    public static int state() throws Exception {
        return ((Number) get("screenState")).intValue();
    }

    /**
     * getDeclaredField sees only fields declared on GameCanvas itself, not inherited ones, and
     * throws NoSuchFieldException for an unknown name.
     */
    private static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Each key is pressed and then released before the next one, so no two keys are ever held
     * together.
     */
    public static void key(int... keys) {
        for (int k : keys) {
            canvas.keyPressed(k);
            canvas.keyReleased(k);
        }
    }

    /** Paints n frames into an off-screen image and returns it. */
    public static Image frames(int n) {
        // The same image is reused on every call, so each call paints over the last result and
        // returns the same Image object.
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            canvas.paint(g);
        }
        return screen;
    }
}
