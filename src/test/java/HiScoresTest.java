/*
 * Checks the hi-score table both through the game and directly: a finished game against people
 * must put each player in, a restart of the same emulator must read the table back, and the table
 * itself must keep ten rows, highest first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hi-score table, filled by games and kept in the record store. */
public class HiScoresTest {

    @Test
    public void finishedGameRecordsEachPlayerAndHiScoresShowsThem() throws Exception {
        Game.picture(82, 71);
        Game g = Game.start().awaitMenu(20000);
        // Index 0 gives three shells, so each player shoots three times.
        g.shells(0);
        g.newGame(1, "Ann", "Bob");
        g.calibrate();
        // Ann's shots hit the target at the sight (10 each); Bob's are 20 pixels off (2 each).
        g.playToFinish(() -> Game.picture(g.gs.activePlayer == 0 ? 82 : 102, 71));
        g.fire();
        assertEquals(GameScreen.MD_RESULTS, g.gs.mode);
        g.fire();
        assertEquals(GameScreen.MD_HISCORES, g.gs.mode);
        assertEquals("Ann", g.gs.winners[0]);
        // Hi-scores are points per hundred shells: Ann's 3 × 10 = 30 gives 30 * 100 / 3 = 1000,
        // and Bob's 3 × 2 = 6 gives 200.
        assertEquals("1000", g.gs.winscores[0]);
        assertEquals("Bob", g.gs.winners[1]);
        assertEquals("200", g.gs.winscores[1]);
        g.awaitMenu(7000);

        Game again = g.restart().awaitMenu(20000);
        again.select("HI-SCORES");
        assertEquals(GameScreen.MD_HISCORES, again.gs.mode);
        // The shown table always has ten slots, and rows past the count are null.
        assertArrayEquals(new String[] {"Ann", "Bob", null, null, null, null, null, null, null, null}, again.gs.winners);
        again.awaitMenu(7000);
    }

    @Test
    public void tableKeepsTenBestHighestFirstAndReadsBack() throws Exception {
        // Started only for its fresh in-memory record store.
        Game.start();
        RMSGameScores table = new RMSGameScores();
        for (int i = 1; i <= 11; i++) {
            table.addScore(i * 10, "p" + i);
        }
        // After the eleven adds, p1 (10) has dropped; 50 goes below the equal 50 of p5, at index
        // 7, and pushes p2 (20) out.
        table.addScore(50, "late");
        // This is below all ten rows, so it is not added.
        table.addScore(5, "low");

        String[] names = new String[10], scores = new String[10];
        // A new table reads the saved record back.
        new RMSGameScores().printScores(names, scores);
        assertArrayEquals(new String[] {"p11", "p10", "p9", "p8", "p7", "p6", "p5", "late", "p4", "p3"}, names);
        assertArrayEquals(new String[] {"110", "100", "90", "80", "70", "60", "50", "50", "40", "30"}, scores);
    }
}
