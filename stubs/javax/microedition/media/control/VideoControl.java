/*
 * Stand-in for the camera's JSR 135 VideoControl, which MicroEmulator 2.0.4 does not have:
 * only what GameScreen uses. CameraPlayer (beside Manager) implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    int getDisplayWidth();

    int getDisplayHeight();

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
