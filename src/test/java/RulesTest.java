/*
 * Checks the game's arithmetic on one game, started once for the whole class, by setting
 * GameScreen and VirtualShooter fields directly and calling their methods. It covers shot scoring
 * from the photo, the computer's shot, the integer square root, the ranking, restoring and saving
 * settings, and the shells option.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the game rests on: the shot's score, the computer's aim, the ranking, the settings. */
public class RulesTest {
    static VirtualShooter vs;
    static GameScreen gs;

    @BeforeClass
    public static void startGame() {
        vs = Game.start().vs;
        gs = vs.gs;
    }

    /**
     * A Random whose nextInt always gives the same value, to fix the computer's aim.
     */
    static Random always(final int value) {
        return new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    @Test
    public void shotScoreAndHoleFollowTargetDistanceFromSight() {
        // The photo covers the whole video frame, with the sight at 82,71 and a 20 by 20 frame of
        // red target colour.
        gs.photoW = GameScreen.videoW;
        gs.photoH = GameScreen.videoH;
        gs.sightX = 82;
        gs.sightY = 71;
        gs.cursorw = gs.cursorh = 20;
        gs.cursorColors = new int[] {0xE0, 0x20, 0x20};
        gs.tarR = 15;
        // target centre x, y; then score, hole x, hole y
        int[][] cases = {{82, 71, 10, 82, 71}, {77, 71, 8, 96, 71}, {70, 62, 4, 115, 96}, {54, 71, 0, 160, 71}};
        for (int[] c : cases) {
            for (int y = 0; y < gs.photoH; y++) {
                for (int x = 0; x < gs.photoW; x++) {
                    boolean spot = Math.abs(x - c[0]) <= 10 && Math.abs(y - c[1]) <= 10;
                    // This is the same 21-pixel red square that Game.picture draws, opaque.
                    gs.rgbPhoto[y * gs.photoW + x] = spot ? 0xFFE02020 : 0xFF909090;
                }
            }
            gs.recognize2();
            assertArrayEquals(new int[] {c[2], c[3], c[4]}, new int[] {gs.scores, gs.holex, gs.holey});
        }
    }

    @Test
    public void computerShotScoresByItsSpreadAndDifficulty() {
        gs.tarR = 15;
        gs.computerSpread = 15;
        // 127 puts the hole on the sight, for 10 points.
        gs.rnd = always(127);
        gs.getComputerHole();
        assertArrayEquals(new int[] {10, 82, 71}, new int[] {gs.scores, gs.holex, gs.holey});
        gs.rnd = always(147);
        gs.getComputerHole();
        // 147 moves the hole 14 px right and down, for 7 points.
        assertArrayEquals(new int[] {7, 96, 85}, new int[] {gs.scores, gs.holex, gs.holey});
        gs.computerSpread = 11;
        gs.rnd = always(255);
        gs.getComputerHole();
        // 255 at spread 11 moves the hole 64 px each way, far out, for 0 points.
        assertArrayEquals(new int[] {0, 146, 135}, new int[] {gs.scores, gs.holex, gs.holey});
    }

    @Test
    public void integerSquareRoot() {
        // The result is the floor of the square root; a negative input gives 0.
        assertEquals(0, GameScreen.Sqrt(0));
        assertEquals(0, GameScreen.Sqrt(-4));
        assertEquals(1, GameScreen.Sqrt(1));
        assertEquals(10, GameScreen.Sqrt(100));
        assertEquals(2, GameScreen.Sqrt(8));
        assertEquals(128, GameScreen.Sqrt(128 * 128 + 5));
    }

    @Test
    public void rankingIsHighestFirstAndKeepsPlayerZeroFirstOnATopTie() {
        gs.numPlayers = 3;
        gs.plScores = new int[] {4, 9, 9, 7};
        // Ties keep the lower index first, and entries past numPlayers stay in place, even a 7
        // that beats a 4.
        assertArrayEquals(new int[] {1, 2, 0, 3}, gs.sortWinners());
        gs.numPlayers = 2;
        gs.plScores = new int[] {8, 8, 9, 9};
        // On a top tie of 8 and 8, player 0 stays first, and the 9s past numPlayers are not
        // ranked.
        assertArrayEquals(new int[] {0, 1, 2, 3}, gs.sortWinners());
    }

    static void settingsRecord(byte[] record) throws Exception {
        try {
            // Deleting a store that does not exist throws, so that failure is ignored.
            RecordStore.deleteRecordStore("vshooter");
        } catch (Exception e) {
        }
        if (record != null) {
            RecordStore rs = RecordStore.openRecordStore("vshooter", true);
            rs.addRecord(record, 0, record.length);
            rs.closeRecordStore();
        }
    }

    @Test
    public void settingsRestoreOrFallBackToDefaultsFromPhoneLocale() throws Exception {
        // Kept so that the finally block can put it back.
        String locale = System.getProperty("microedition.locale");
        System.setProperty("microedition.locale", "ru-RU");
        try {
            // With no settings record, restore gives the defaults, taking the locale from the
            // phone's ru-RU.
            settingsRecord(null);
            gs.shellsBeg = 0;
            gs.sound = false;
            vs.restore();
            assertSame("ru", vs.st.locale);
            assertEquals(10, gs.shellsBeg);
            assertEquals(true, gs.sound);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A record holding only one int is too short, so the read fails and the defaults stay.
            new DataOutputStream(bytes).writeInt(0);
            settingsRecord(bytes.toByteArray());
            gs.shellsBeg = 3;
            vs.restore();
            assertSame("ru", vs.st.locale);
            assertEquals(10, gs.shellsBeg);
            // The failed read closes the store, so that save() can delete and replace it.
            try {
                vs.rStore.getNumRecords();
                fail("the settings store stays open");
            } catch (RecordStoreNotOpenException e) {
            }

            System.setProperty("microedition.locale", "de-DE");
            vs.st.locale = "ru";
            gs.sound = false;
            gs.shellsBeg = 5;
            gs.opponentKind = 2;
            vs.save();
            // The phone locale de-DE gives en, so the ru restored below comes from the saved
            // record.
            vs.initialOptions();
            assertSame("en", vs.st.locale);
            vs.restore();
            assertSame("ru", vs.st.locale);
            assertEquals(false, gs.sound);
            assertEquals(5, gs.shellsBeg);
            assertEquals(2, gs.opponentKind);
        } finally {
            // clearProperty is used because setProperty refuses a null value.
            if (locale == null) {
                System.clearProperty("microedition.locale");
            } else {
                System.setProperty("microedition.locale", locale);
            }
        }
    }

    @Test
    public void shellsChoiceMapsToCountAndCountBackToChoice() {
        // This sets up Options as opened from the main menu.
        vs.optionsFrom = VirtualShooter.OF_MENU;
        int[] counts = {3, 5, 10};
        for (int i = 0; i < counts.length; i++) {
            vs.setOptions();
            vs.shells.setSelectedIndex(i, true);
            vs.commitOptions();
            // Choices 0, 1 and 2 give 3, 5 and 10 shells.
            assertEquals(counts[i], gs.shellsBeg);
        }
        // shell count, then the choice shown for it
        int[][] back = {{1, 0}, {3, 0}, {4, 1}, {5, 1}, {6, 2}, {20, 2}};
        // A count up to 3 shows the first choice, 4 and 5 show the second, and anything over 5
        // shows the third.
        for (int[] b : back) {
            gs.shellsBeg = b[0];
            vs.setOptions();
            assertEquals(b[1], vs.shells.getSelectedIndex());
        }
    }
}
