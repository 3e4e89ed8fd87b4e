/*
 * Stand-in for the phone's camera (a device, not rebuilt), made by Manager for "capture://video".
 * It shows no preview; each snapshot is the PNG file named by the system property camera.frame,
 * read anew at every call, or null when there is no such file.
 */
package javax.microedition.media;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.media.control.VideoControl;

class CameraPlayer implements Player, VideoControl {
    private int state = UNREALIZED;
    private int width, height;

    public byte[] getSnapshot(String imageType) throws MediaException {
        String file = System.getProperty("camera.frame");
        if (file == null) {
            return null;
        }
        try {
            return Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * MMAPI returns a display Item for USE_GUI_PRIMITIVE; this stub returns null for every mode.
     */
    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getDisplayWidth() {
        return width;
    }

    public int getDisplayHeight() {
        return height;
    }

    public void setVisible(boolean visible) {
    }

    /**
     * MMAPI also accepts the full name javax.microedition.media.control.VideoControl; this stub
     * answers only the short name.
     */
    public Control getControl(String type) {
        return "VideoControl".equals(type) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/x-camera";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
