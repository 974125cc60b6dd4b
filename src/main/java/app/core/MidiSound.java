package app.core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays a ".mid" resource through an MMAPI player that is created on a separate thread.
 * isPlaying() reports a flag that the CLOSED event clears.
 */
public class MidiSound extends Sound implements PlayerListener, Runnable {
    private volatile Player player;
    private InputStream stream;
    private boolean playing = false;
    String resourcePath;
    Thread thread = new Thread(this);

    /**
     * Closing the player, through stop() or otherwise, drops the reference and clears the playing
     * flag.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        if (event == javax.microedition.media.PlayerListener.CLOSED) {
            this.player = null;
            playing = false;
        }
    }

    /**
     * src gets ".mid" appended. loop goes to setLoopCount, where MMAPI treats -1 as endless and
     * rejects 0. Any failure sets enabled to false and keeps the message in lastError.
     */
    public void play(String src, int loop) {
        System.out.println("Nokia3650Sound::Play");
        try {
            System.gc();
            resourcePath = src + ".mid";
            // A tune still playing is closed first. run() only builds a player when stream and
            // player are both null, so both are cleared before the thread starts.
            stop();
            stream = null;
            player = null;
            thread = null;
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
            // Wait until run() has ended; if it could not create the player, player stays null
            // and the call below fails into lastError.
            thread.join();
            System.out.println(Runtime.getRuntime().freeMemory());
            player.addPlayerListener(this);
            // The player is realized and prefetched, and its loop count and volume are set, all
            // before start().
            player.realize();
            player.prefetch();
            player.setLoopCount(loop);
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(90);
            }
            player.start();
            playing = true;
            enabled = true;
        } catch (Exception mx) {
            mx.printStackTrace();
            enabled = false;
            lastError = mx.toString();
            System.out.println();
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void run() {
        try {
            System.out.println("in run");
            if (stream == null && player == null) {
                stream = getClass().getResourceAsStream(resourcePath);
                player = Manager.createPlayer(stream, "audio/midi");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
