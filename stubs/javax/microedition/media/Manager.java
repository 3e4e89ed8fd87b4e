/*
 * Stand-in for the phone's JSR 135 Manager, put ahead of MicroEmulator's own (which gives no player
 * for "capture://video"): the camera locator gives the stand-in camera, CameraPlayer, and sound
 * streams go to MicroEmulator's own audio players, as its Manager does.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if ("capture://video".equals(locator)) {
            return new CameraPlayer();
        }
        throw new MediaException("No player for " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }
}
