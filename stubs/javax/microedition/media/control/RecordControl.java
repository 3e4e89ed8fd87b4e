/*
 * Stand-in for JSR 135 RecordControl, which MicroEmulator 2.0.4 does not have. GameScreen only
 * declares a field of this type, so the interface is bare.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
}
