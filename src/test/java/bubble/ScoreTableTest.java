/*
 * Tests the high-score table: keypad name entry, ranked insertion of a score, and saving and
 * reloading the table through a store. The tests share BubbleMenu's static table arrays, so a
 * snapshot of the built-in table is taken once and restored before each test. Some tests drive a
 * live round through the Phone helpers: the phone is started once, then a round is played until it
 * reaches game over.
 */
package bubble;

import static Main.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import Main.SaveStore;

public class ScoreTableTest
{
	/**
	 * Captured at class load, before any test changes the static table.
	 */
	private static final int[] SCORES = BubbleMenu.highScores.clone();

	private static final String[] NAMES = BubbleMenu.highScoreNames.clone();

	@BeforeClass
	public static void startPhone()
	{
		start();
	}

	@Before
	public void builtInTable()
	{
		// Copies back into the existing arrays instead of replacing them, so anything holding
		// those arrays sees the restored table.
		System.arraycopy(SCORES, 0, BubbleMenu.highScores, 0, 10);
		System.arraycopy(NAMES, 0, BubbleMenu.highScoreNames, 0, 10);
		// Reset is needed because addScore leaves the row marker unchanged when a score misses the
		// table, as the 100 case below shows.
		BubbleMenu.newScoreRow = -1;
		BubbleMenu.playerName = "";
	}

	/** Plays a round to its end with the given score. */
	private static GameScreen gameOverWith(int score)
	{
		// Opens a round from the main menu only the first time; later calls reuse the same screen.
		if (game.gameScreen == null)
		{
			mainMenu();
			press(FIRE);
		}
		GameScreen round = game.gameScreen;
		waitFor(() -> round.getState() == 3);
		if (get(round, "gameOver").equals(Boolean.TRUE))
		{
			press(RIGHT_SOFT);
			waitFor(() -> round.getState() == 3);
		}
		press(LEFT_SOFT);
		BubbleMenu.score = score;
		// Adds rows directly until the board is full, so the round ends with the chosen score.
		while ((Integer) get(round, "rowCount") < (Integer) get(round, "maxRows"))
		{
			call(round, "addRow");
		}
		press(RIGHT_SOFT);
		waitFor(() -> get(round, "gameOver").equals(Boolean.TRUE));
		return round;
	}

	@Test
	public void keysStepThroughTheirLettersOrStartANewOne()
	{
		TextInput input = new TextInput();
		// Key 55 cycles P, Q, R, S and back to P, and key -5 leaves the text unchanged; after
		// result(), pressing 57 again starts a second W instead of cycling.
		assertEquals("", input.addKey(49));
		assertEquals("P", input.addKey(55));
		input.addKey(55);
		input.addKey(55);
		assertEquals("S", input.addKey(55));
		assertEquals("P", input.addKey(55));
		assertEquals("P", input.addKey(-5));
		assertEquals("PW", input.addKey(57));
		assertEquals("PW", input.result());
		assertEquals("PWW", input.addKey(57));
	}

	@Test
	public void addScoreInsertsAtTheFirstPlaceItBeats()
	{
		// 6000 first beats 5670 at row 4, so Alice's row moves down and the last row, NPC, drops
		// off.
		BubbleMenu.score = 6000;
		BubbleMenu.playerName = "NEW";
		BubbleMenu.addScore();
		assertEquals(4, BubbleMenu.newScoreRow);
		assertArrayEquals(new int[] { 19045, 13435, 12324, 7005, 6000, 5670, 5330, 4300, 4002, 3353 }, BubbleMenu.highScores);
		assertEquals("Alice", BubbleMenu.highScoreNames[5]);
		assertEquals("NPC", NAMES[9]);
		assertEquals("UserMan", BubbleMenu.highScoreNames[9]);

		// A tie does not beat the existing 7005, so the row marker stays at 4.
		BubbleMenu.score = 7005;
		BubbleMenu.addScore();
		assertEquals(4, BubbleMenu.newScoreRow);
		assertEquals(7005, BubbleMenu.highScores[3]);
		assertEquals("Pebbles", BubbleMenu.highScoreNames[3]);

		int[] table = BubbleMenu.highScores.clone();
		BubbleMenu.score = 100;
		BubbleMenu.addScore();
		assertArrayEquals(table, BubbleMenu.highScores);
		assertEquals(4, BubbleMenu.newScoreRow);
	}

	@Test
	public void aScoreThatMakesTheTableTakesANameAndIsSaved()
	{
		GameScreen round = gameOverWith(5000);
		waitFor(() -> get(round, "enteringName").equals(Boolean.TRUE));
		press(50, 50, 51);
		assertEquals("BD", BubbleMenu.playerName);
		press(RIGHT_SOFT, 51, 52, 53, 54, 55);
		assertEquals("BDDGJM", BubbleMenu.playerName);
		press(FIRE);
		assertEquals(Boolean.FALSE, get(round, "enteringName"));
		assertEquals(Boolean.TRUE, get(round, "showScoreTable"));
		// 5000 falls between 5330 and 4300.
		assertEquals(6, BubbleMenu.newScoreRow);
		assertEquals(5000, BubbleMenu.highScores[6]);
		assertEquals("BDDGJM", BubbleMenu.highScoreNames[6]);
		assertEquals(4300, BubbleMenu.highScores[7]);
		// Each row takes two records, so row 6 is stored in records 13 and 14, and row 7's score
		// in 15.
		SaveStore store = new SaveStore("MyGameRMS");
		store.open();
		assertEquals(5000, store.readInt(13));
		assertEquals("BDDGJM", store.readString(14));
		assertEquals(4300, store.readInt(15));
	}

	@Test
	public void aScoreThatMakesNoEntryTakesNoName()
	{
		GameScreen round = gameOverWith(100);
		// Waiting past frame 110 gives name entry time to start if it were going to.
		waitFor(() -> (Integer) get(round, "frame") > 110);
		assertEquals(Boolean.FALSE, get(round, "enteringName"));
	}

	@Test
	public void aNewMenuReadsTheSavedTableBeforeTheLeaderBoardIsOpened()
	{
		BubbleMenu.highScores[9] = 2000;
		BubbleMenu.highScoreNames[9] = "SAVED";
		BubbleMenu.saveScores();
		int[] saved = BubbleMenu.highScores.clone();
		String[] names = BubbleMenu.highScoreNames.clone();
		builtInTable();
		// The new menu must load the saved table over the built-in one just restored.
		new BubbleMenu(game);
		assertArrayEquals(saved, BubbleMenu.highScores);
		assertArrayEquals(names, BubbleMenu.highScoreNames);
	}
}
