import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Setting up a game, the target, playing against the computer and people, pause. */
public class PlayTest {
    /**
     * These are the colours at the sight after a hit (APPLE) and after a miss (MILK), as the
     * vs-computer test shows.
     */
    static final int APPLE = 0xFF40C040, MILK = 0xFFFFFFFF;

    /** The colour drawn at the sight, where the apple and the milk pictures go. */
    static int atSight(Game g) {
        int[] rgb = new int[1];
        // Reads one pixel of the screen image at the sight's screen position.
        g.gs.scr.getRGB(rgb, 0, 1, g.gs.sightSX, g.gs.sightSY, 1, 1);
        return rgb[0];
    }

    @Test
    public void setUpAsksKindPlayersNamesAndOffersNoOnlyOnceCalibrated() throws Exception {
        Game.picture(82, 71);
        Game g = Game.start().awaitMenu(20000);
        g.newGame(1, "Ann", "Bob", "Cid");
        assertEquals(3, g.gs.numPlayers);
        // There are four name slots, and those past the number of players stay empty.
        assertArrayEquals(new String[] {"Ann", "Bob", "Cid", ""}, g.gs.playerNames);
        assertEquals("Adjust a Target?\n", ((StringItem) g.vs.confirmation.get(0)).getText());
        // Before any calibration, only Yes is offered.
        assertEquals(Arrays.asList(g.vs.cmdYes), Game.commands(g.vs.confirmation));
        g.calibrate();

        g.key(-7);
        g.awaitMenu(1000);
        g.select("New Game");
        g.vs.chGameKind.setSelectedIndex(0, true);
        g.vs.commandAction(g.vs.cmdOk, g.vs.gameKind);
        // Against the computer, the names form has a single field.
        assertEquals(1, g.vs.plNames.size());
        g.vs.playerNames[0].setString("Dan");
        g.vs.commandAction(g.vs.cmdOk, g.vs.plNames);
        assertEquals(2, g.gs.numPlayers);
        // The computer takes the second slot under the name Smith.
        assertEquals("Smith", g.gs.playerNames[1]);
        assertTrue(Game.commands(g.vs.confirmation).contains(g.vs.cmdNo));
        // Once the target is calibrated, No starts the game at once with the kept frame.
        g.vs.commandAction(g.vs.cmdNo, g.vs.confirmation);
        assertEquals(GameScreen.MD_GAME, g.gs.mode);
        Game.await("the game screen", 1000, () -> g.current() == g.gs);
    }

    @Test
    public void calibrationMovesAndResizesFrameThenFixesTargetColour() throws Exception {
        Game.picture(92, 75);
        Game g = Game.start().awaitMenu(20000);
        g.newGame(0, "Ann");
        g.vs.commandAction(g.vs.cmdYes, g.vs.confirmation);
        assertEquals(GameScreen.MD_CALIBSH1, g.gs.mode);
        g.fire();
        assertEquals(GameScreen.MD_SELPH, g.gs.mode);
        // The frame starts at 82 with width 20, not on the square at 92,75.
        assertEquals(82, g.gs.cursorx);
        assertEquals(20, g.gs.curw);
        // Together, the held keys move the frame right and down, widen it and make it shorter, as
        // the asserts show.
        g.hold(Canvas.KEY_NUM6, 600);
        g.hold(Canvas.KEY_NUM8, 300);
        g.hold(Canvas.KEY_NUM3, 300);
        g.hold(Canvas.KEY_NUM7, 300);
        assertTrue(g.gs.cursorx > 82);
        assertTrue(g.gs.cursory > 71);
        assertTrue(g.gs.curw > 20);
        assertTrue(g.gs.curh < 20);
        g.fire();
        assertTrue(g.gs.cameraCalibrated);
        assertEquals(g.gs.curw, g.gs.cursorw);
        // The colour sampled in the frame is led by red, like the square's 0xE02020.
        assertTrue(g.gs.cursorColors[0] > g.gs.cursorColors[1] + 40);
        assertEquals(GameScreen.MD_GAME, g.gs.mode);
    }

    @Test
    public void vsComputerScoresShotsAndRewardsTheWinner() throws Exception {
        Game.picture(82, 71);
        Game g = Game.start().awaitMenu(20000);
        g.shells(0);
        g.newGame(0, "Ann");
        g.calibrate();
        // With nextInt always at 255, every computer shot lands far out and scores 0.
        g.gs.rnd = new Random() {
            public int nextInt() {
                return 255; // the computer's every shot lands far out
            }
        };
        // 82 is on the sight (10), 5 is far off (0), and 97 is 15 px off (4): 10 + 0 + 4 = 14.
        int[] spots = {82, 5, 97};
        for (int shot = 0; shot < 3; shot++) {
            assertEquals(3 - shot, g.gs.shells);
            Game.picture(spots[shot], 71);
            g.fire();
            g.awaitMode(GameScreen.MD_DELAY, 5000);
            if (shot == 0) {
                assertEquals(10, g.gs.scores);
                assertEquals(APPLE, atSight(g));
                assertEquals(82, g.gs.holexy[0][0][0]);
            } else if (shot == 1) {
                assertEquals(0, g.gs.scores);
                assertEquals(MILK, atSight(g));
            }
            Game.await("the computer's shot", 15000, () -> g.gs.mode == GameScreen.MD_FINISH
                    || g.gs.mode == GameScreen.MD_GAME && g.gs.activePlayer == 0);
            // holenum counts each player's holes; the computer adds one per turn.
            assertEquals(shot + 1, g.gs.holenum[1]);
        }
        assertEquals(GameScreen.MD_FINISH, g.gs.mode);
        assertEquals("10+0+4", g.gs.plResultStr[0]);
        assertEquals("0+0+0", g.gs.plResultStr[1]);
        // On the finish screen, 6 and 4 switch the player shown.
        g.key(Canvas.KEY_NUM6);
        assertEquals(1, g.gs.activePlayer);
        g.key(Canvas.KEY_NUM4);
        assertEquals(0, g.gs.activePlayer);
        assertEquals(14, g.gs.targets);

        g.fire();
        assertEquals(GameScreen.MD_RESULTS, g.gs.mode);
        assertEquals("Ann", g.vs.hiScores.names[0]);
        // The hi-score is points per hundred shells: 14 * 100 / 3 = 466.
        assertEquals(14 * 100 / 3, g.vs.hiScores.scores[0]);
        g.fire();
        assertEquals(GameScreen.MD_REWARD, g.gs.mode);
        // Beating the computer starts round 2 at difficulty 1, with the shells refilled to 3.
        assertEquals(2, g.gs.round);
        assertEquals(1, g.gs.difficult);
        g.awaitMode(GameScreen.MD_GAME, 4000);
        assertEquals(3, g.gs.shells);
    }

    @Test
    public void vsHumansTakeTurnsThenResultsAreRanked() throws Exception {
        Game.picture(82, 71);
        Game g = Game.start().awaitMenu(20000);
        g.shells(0);
        g.newGame(1, "Ann", "Bob", "Cid");
        g.calibrate();
        // 102 is 20 px off (2 each), 82 is on the sight (10), and 92 is 10 px off (6): 6, 30 and
        // 18 over three shots.
        int[] spots = {102, 82, 92};
        StringBuilder turns = new StringBuilder();
        g.playToFinish(() -> {
            turns.append(g.gs.activePlayer).append(g.gs.shells).append(' ');
            Game.picture(spots[g.gs.activePlayer], 71);
        });
        // Each entry is the player, then the shells left: every player shoots once per shell
        // count, in player order.
        assertEquals("03 13 23 02 12 22 01 11 21 ", turns.toString());
        assertArrayEquals(new int[] {6, 30, 18, 0}, g.gs.plScores);
        g.fire();
        assertEquals(GameScreen.MD_RESULTS, g.gs.mode);
        // A game against people gives no reward.
        assertFalse(g.gs.reward);
        // The ranking is Bob 30, Cid 18, Ann 6.
        assertArrayEquals(new int[] {1, 2, 0}, Arrays.copyOf(g.gs.sortWinners(), 3));
        g.fire();
        assertEquals(GameScreen.MD_HISCORES, g.gs.mode);
        assertEquals("Bob", g.gs.winners[0]);
    }

    @Test
    public void rightSoftKeyPausesAndContinueResumes() throws Exception {
        Game g = Game.paused();
        // Continue heads the menu of a paused game.
        assertEquals("Continue", g.vs.menu.getString(0));
        g.select("Continue");
        assertEquals(GameScreen.MD_GAME, g.gs.mode);
        Game.await("the game screen", 1000, () -> g.current() == g.gs);
        g.fire();
        // Ten shells by default, less one, and a hit on the sight for 10.
        assertEquals(9, g.gs.shells);
        assertEquals(10, g.gs.scores);
    }
}
