import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one piece of music and follows the canvas being hidden and shown. Any MediaException or
 * IOException is printed and leaves the handler without a player, so every call after it does
 * nothing.
 */
public final class LifecycleHandler {
    private Player player;

    // Set when pause stopped a playing player, so resume starts only what pause stopped.
    private boolean stoppedByPause = false;

    /**
     * A handler with no player.
     */
    public LifecycleHandler() {
    }

    /**
     * Realizes and prefetches a player for the resource at path; start plays it.
     */
    public LifecycleHandler(String path, String contentType, int loopCount) {
        try {
            InputStream in = getClass().getResourceAsStream(path);
            if (in == null) {
                throw new IOException("Resource not found: " + path);
            }
            player = Manager.createPlayer(in, contentType);
            player.realize();
            player.setLoopCount(loopCount);
            player.prefetch();
        } catch (IOException e) {
            e.printStackTrace();
            player = null;
        } catch (MediaException e) {
            e.printStackTrace();
            player = null;
        }
    }

    public final void start() {
        if (player != null) {
            try {
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
                player = null;
            }
        }
    }

    public final void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /**
     * level is 0..100.
     */
    public final void setVolume(int level) {
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(level);
            }
        }
    }

    public final boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    public final void pause() {
        if (isPlaying()) {
            try {
                player.stop();
                stoppedByPause = true;
            } catch (MediaException e) {
                e.printStackTrace();
                player = null;
            }
        }
    }

    public final void resume() {
        if (stoppedByPause) {
            stoppedByPause = false;
            start();
        }
    }

    /**
     * Called on each update once the music has stopped: a stopped player that still holds its
     * prefetched resources gives them back.
     */
    public final void tick() {
        if (player != null && player.getState() == Player.PREFETCHED) {
            player.deallocate();
        }
    }
}
