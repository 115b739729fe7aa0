/*
 * Tests round rules on one GameScreen by setting its private grid, shot and counters through
 * reflection while paused, then resuming or calling private methods directly. board puts rows into
 * a grid of maxRows slots and rebuilds the ball list, and land places a ball through hitCell as a
 * shot does. Grid cells hold colour plus one, 0 for empty, and rows alternate 7 and 6 cells. Every
 * test starts paused at level 0, with score 0 and tick 0.
 */
package bubble;

import static Main.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoundTest
{
	/**
	 * Replaced when a test starts a new round, so setup and helpers follow it.
	 */
	private static GameScreen screen;

	@BeforeClass
	public static void startRound()
	{
		start();
		mainMenu();
		press(FIRE);
		waitFor(() -> game.gameScreen != null && game.gameScreen.getState() == 3);
		screen = game.gameScreen;
	}

	/** Each test starts paused, at level 0 with no score, in a round that is not over. */
	@Before
	public void pauseAtLevelZero()
	{
		if (screen.getState() == 4)
		{
			resume();
		}
		// A round left over by an earlier test gets right soft, which restarts it, as the last
		// test asserts.
		if (get(screen, "gameOver").equals(Boolean.TRUE))
		{
			press(RIGHT_SOFT);
			waitFor(() -> screen.getState() == 3);
		}
		press(LEFT_SOFT);
		waitFor(() -> screen.getState() == 4);
		BubbleMenu.selectedLevel = 0;
		BubbleMenu.score = 0;
		set(screen, "tick", 0);
	}

	private static void resume()
	{
		press(RIGHT_SOFT);
		waitFor(() -> screen.getState() == 3);
	}

	private static void board(int[]... rows)
	{
		int[][] grid = new int[(Integer) get(screen, "maxRows")][];
		System.arraycopy(rows, 0, grid, 0, rows.length);
		set(screen, "grid", grid);
		set(screen, "rowCount", rows.length);
		call(screen, "rebuildBallList");
	}

	/** Places the shot as the round does, through hitCell: {row, column, colour + 1}. */
	private static void land(int... cell)
	{
		int[] hitCell = (int[]) get(screen, "hitCell");
		System.arraycopy(cell, 0, hitCell, 0, 3);
		call(screen, "placeBall", hitCell);
	}

	private static int[][] grid()
	{
		return (int[][]) get(screen, "grid");
	}

	private static Bubble shot()
	{
		return (Bubble) get(screen, "currentBall");
	}

	@Test
	public void aRoundStartsAtThePickedLevelWithTheReadyBanner()
	{
		set(game.dialog, "optionCursor", (byte) 2);
		press(FIRE);
		mainMenu();
		assertNull(game.gameScreen);
		BubbleMenu.selectedLevel = 2;
		press(FIRE);
		GameScreen round = game.gameScreen;
		screen = round;
		// The new level-2 round starts with 3 rows of colours 1 to 4 and passes state 2 before
		// play in state 3.
		waitFor(() -> round.getState() == 2);
		assertEquals(3, get(round, "rowCount"));
		for (int row = 0; row < 3; row++)
		{
			for (int i = 0; i < grid()[row].length; i++)
			{
				int colour = grid()[row][i];
				assertTrue(colour >= 1 && colour <= 4);
			}
		}
		waitFor(() -> round.getState() == 3);
	}

	@Test
	public void aimTurnsWithinItsBoundsAndTheShotSticksToTheGrid()
	{
		board(new int[] { 3, 3, 3, 3, 3, 3, 3 });
		shot().setColor(0);
		set(screen, "aimAngle", 90);
		resume();
		// LEFT and the 4 key turn aimAngle down 3 degrees, and RIGHT and the 6 key turn it up 3,
		// within 21 to 159.
		press(LEFT);
		assertEquals(87, get(screen, "aimAngle"));
		press(54, RIGHT);
		assertEquals(93, get(screen, "aimAngle"));
		set(screen, "aimAngle", 21);
		press(52);
		assertEquals(21, get(screen, "aimAngle"));
		set(screen, "aimAngle", 159);
		press(RIGHT);
		assertEquals(159, get(screen, "aimAngle"));
		set(screen, "aimAngle", 90);
		// Fired straight up, the colour-0 shot lands under the full top row, in column 2 or 3 of
		// the second row, as a 1; the 7 top balls plus the shot make 8.
		press(FIRE);
		waitFor(() -> get(screen, "shooting").equals(Boolean.FALSE));
		assertEquals(2, get(screen, "rowCount"));
		assertEquals(1, grid()[1][2] + grid()[1][3]);
		assertEquals(8, ((Vector) get(screen, "balls")).size());
	}

	@Test
	public void threeOfAColourPopScoreAndLeaveHangingBallsToFall()
	{
		board(new int[] { 3, 0, 0, 0, 1, 1, 0 }, new int[] { 0, 0, 0, 0, 2, 0 });
		shot().setColor(0);
		set(screen, "aimAngle", 90);
		resume();
		// Key code 53, the 5 key, fires the shot. It makes three 1s, which pop for 36 points; the
		// 2 that hung only from them falls, leaving one row, and the 3 stays.
		press(53);
		waitFor(() -> BubbleMenu.score == 36);
		assertArrayEquals(new int[] { 3, 0, 0, 0, 0, 0, 0 }, grid()[0]);
		assertEquals(1, get(screen, "rowCount"));
		assertEquals(3, get(screen, "comboCount"));
		assertEquals(Boolean.TRUE, get(screen, "showCombo"));
		waitFor(() -> get(screen, "fallingGrid") == null);
	}

	@Test
	public void twoOfAColourDoNotPop()
	{
		board(new int[] { 1, 0, 2, 0, 0, 0, 0 });
		land(0, 1, 1);
		assertEquals(1, grid()[0][0]);
		assertEquals(1, grid()[0][1]);
		assertEquals(0, BubbleMenu.score);
		board(new int[] { 0, 0, 2, 0, 0, 0, 0 }, new int[] { 0, 1, 0, 0, 0, 0 });// the pair at the lower right
		land(0, 1, 1);
		Bubble landed = (Bubble) ((Vector) get(screen, "balls")).lastElement();
		assertEquals(0, landed.row());
		assertEquals(1, landed.col());
	}

	/** The ball hit landed last, so the scan finds it before the taken cell below it. */
	@Test
	public void aShotUnderABallWhoseLowerCellIsTakenLandsInAFreeCell()
	{
		// Each board takes the lower cell on the shot's side of the ball landed at row 1, column
		// 2, and the other lower cell is expected. In the third board, the only lower cell holds a
		// 2 and the expected cell is below it; resuming then stores colour 3 there as 4.
		int[] full = { 1, 1, 1, 1, 1, 1, 1 };
		board(full, new int[6], new int[] { 0, 0, 2, 0, 0, 0, 0 });
		land(1, 2, 3);
		assertArrayEquals(new int[] { 2, 3 }, hitBelowTheLastBall(-2));
		board(full, new int[6], new int[] { 0, 0, 0, 2, 0, 0, 0 });
		land(1, 2, 3);
		assertArrayEquals(new int[] { 2, 2 }, hitBelowTheLastBall(2));
		board(new int[] { 0, 1, 1, 1, 1, 1, 1 }, new int[] { 2, 0, 0, 0, 0, 0 });
		land(0, 0, 3);
		shot().setColor(3);
		assertArrayEquals(new int[] { 2, 0 }, hitBelowTheLastBall(2));
		resume();
		waitFor(() -> get(screen, "ballPending").equals(Boolean.FALSE));
		assertEquals(4, grid()[2][0]);
	}

	/** The shot overlaps the last ball from below, dx to one side; an earlier shot's column is left in hitCell. */
	private static int[] hitBelowTheLastBall(int dx)
	{
		Bubble ball = (Bubble) ((Vector) get(screen, "balls")).lastElement();
		int[] hitCell = (int[]) get(screen, "hitCell");
		hitCell[1] = 6;
		shot().setPosition(ball.x() + dx, ball.y() + 10);
		call(screen, "checkCollision");
		return new int[] { hitCell[0], hitCell[1] };
	}

	@Test
	public void onlyBallsWithNoHoldToTheTopFallAfterAPop()
	{
		board(new int[] { 2, 0, 0, 0, 0, 0, 4 }, new int[] { 1, 1, 0, 0, 0, 4 }, new int[] { 0, 3, 0, 0, 0, 0, 4 });
		set(screen, "fallingGrid", new int[1][7]);// an earlier fall, still running
		// The landed 1 makes three 1s in row 1, which pop; the 3 under them loses its hold and
		// moves to a new fallingGrid, while the chain of 4s down the right edge and the 2 at the
		// top stay.
		land(1, 2, 1);
		assertEquals(0, grid()[2][1]);
		assertEquals(3, ((int[][]) get(screen, "fallingGrid"))[2][1]);
		assertEquals(4, grid()[2][6]);
		assertEquals(4, grid()[1][5]);
		assertEquals(2, grid()[0][0]);
		assertEquals(36, BubbleMenu.score);
	}

	@Test
	public void theLevelRisesAtItsThresholdUpToTheLast()
	{
		// 240 points is the threshold for level 1: 239 keeps level 0 for three frames, and at
		// level 15 no score raises the level further.
		BubbleMenu.score = 239;
		resume();
		frames(3);
		assertEquals(0, BubbleMenu.selectedLevel);
		BubbleMenu.score = 240;
		waitFor(() -> BubbleMenu.selectedLevel == 1);
		assertEquals(Boolean.TRUE, get(screen, "levelUp"));
		BubbleMenu.selectedLevel = 15;
		BubbleMenu.score = 99999;
		frames(3);
		assertEquals(15, BubbleMenu.selectedLevel);
	}

	@Test
	public void aNewRowDropsInWithTheOtherLength()
	{
		int[] top = { 1, 2, 3, 1, 2, 3, 1 };
		// With tick one short of dropInterval, the next update adds a row: the new top row has 6
		// cells and the old one moves down unchanged; another addRow puts a 7-cell row on top.
		board(top);
		set(screen, "tick", (Integer) get(screen, "dropInterval") - 1);
		resume();
		waitFor(() -> (Integer) get(screen, "rowCount") == 2);
		assertEquals(6, grid()[0].length);
		assertArrayEquals(top, grid()[1]);
		call(screen, "addRow");
		assertEquals(7, grid()[0].length);
		assertEquals(6, grid()[1].length);
	}

	@Test
	public void theRoundEndsWhenTheRowsReachTheLastSlotAndRestarts()
	{
		int[][] rows = new int[(Integer) get(screen, "maxRows") - 1][];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = new int[i % 2 == 0 ? 7 : 6];
		}
		rows[0][0] = 1;
		// Filling all slots but one does not end the round; one addRow plus a due tick sets
		// gameOver, and the first ball's y keeps growing afterwards.
		board(rows);
		resume();
		frames(3);
		assertEquals(Boolean.FALSE, get(screen, "gameOver"));
		press(LEFT_SOFT);
		call(screen, "addRow");
		set(screen, "tick", (Integer) get(screen, "dropInterval") + 1);// a row is due as well
		resume();
		waitFor(() -> get(screen, "gameOver").equals(Boolean.TRUE));
		Bubble ball = (Bubble) ((Vector) get(screen, "balls")).elementAt(0);
		int y = ball.y();
		frames(2);
		assertTrue(ball.y() > y);
		// Left soft still opens the pause menu at game over; after resuming, right soft restarts
		// the round with one row.
		press(LEFT_SOFT);
		assertEquals(10, game.dialog.getState());
		resume();
		press(RIGHT_SOFT);
		waitFor(() -> screen.getState() == 3);
		assertEquals(Boolean.FALSE, get(screen, "gameOver"));
		assertEquals(1, get(screen, "rowCount"));
	}
}
