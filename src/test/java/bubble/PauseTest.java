/*
 * Checks the pause menu that left soft opens over a round: it stops the round's frame count,
 * resumes the same round, switches sound, and ends the round back to loading. Each test starts
 * with sound on in a round in state 3, starting one from the main menu when there is none.
 */
package bubble;

import static Main.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import Main.GameState;

public class PauseTest
{
	@BeforeClass
	public static void startPhone()
	{
		start();
	}

	/** Each test starts in play, with sound on. */
	@Before
	public void inPlay()
	{
		GameState.soundOn = true;
		if (game.gameScreen == null)
		{
			mainMenu();
			press(FIRE);
		}
		waitFor(() -> game.gameScreen != null && game.gameScreen.getState() == 3);
	}

	private static void pause()
	{
		hold(LEFT_SOFT);
		frames(3);
		game.keyReleased(LEFT_SOFT);
		frames(3);
	}

	@Test
	public void theLeftSoftKeyPausesTheRoundAndTheMusic()
	{
		waitFor(() -> get(game.gameScreen, "music") != null);
		pause();
		assertEquals(10, game.dialog.getState());
		assertEquals(4, game.gameScreen.getState());
		// The private frame count staying the same over three frames shows that a paused round is
		// not updated.
		int frame = (Integer) get(game.gameScreen, "frame");
		frames(3);
		assertEquals(frame, get(game.gameScreen, "frame"));
		press(RIGHT_SOFT);
	}

	@Test
	public void continueResumesTheSameRound()
	{
		GameScreen round = game.gameScreen;
		Object grid = get(round, "grid");
		BubbleMenu.score = 36;
		pause();
		set(game.dialog, "optionCursor", (byte) 0);
		press(FIRE);
		assertEquals(3, round.getState());
		assertSame(round, game.gameScreen);
		assertSame(grid, get(round, "grid"));
		assertEquals(36, BubbleMenu.score);
		waitFor(() -> get(round, "music") != null);
	}

	@Test
	public void soundSwitchedFromThePauseMenuReturnsThereAndSilencesTheRound()
	{
		pause();
		press(DOWN, FIRE);
		assertEquals(8, game.dialog.getState());
		// Opened from the pause menu, the sound screen has menuCursor 2, and left soft returns to
		// the pause menu, state 10, not to state 5.
		assertEquals((byte) 2, get(game.dialog, "menuCursor"));
		press(DOWN, LEFT_SOFT);
		assertFalse(GameState.soundOn);
		assertEquals(10, game.dialog.getState());
		press(UP, FIRE);
		waitFor(() -> game.gameScreen.getState() == 3);
		frames(2);
		// With sound off, the resumed round holds no music player; turning sound back on brings
		// one back.
		assertNull(get(game.gameScreen, "music"));
		pause();
		press(DOWN, FIRE, UP, FIRE, RIGHT_SOFT);
		assertTrue(GameState.soundOn);
		waitFor(() -> get(game.gameScreen, "music") != null);
	}

	@Test
	public void menuEndsTheRoundThroughTheLoadingScreen()
	{
		BubbleMenu.selectedLevel = 3;
		pause();
		set(game.dialog, "optionCursor", (byte) 2);
		press(FIRE);
		assertEquals(1, game.dialog.getState());
		assertNull(game.gameScreen);
		assertEquals(0, BubbleMenu.selectedLevel);
		mainMenu();
		press(RIGHT, RIGHT, FIRE, DOWN, FIRE, FIRE);
		// The sound screen reached from the main menu still returns to state 5.
		assertEquals(5, game.dialog.getState());
		press(RIGHT_SOFT);
		mainMenu();
		press(FIRE);
		waitFor(() -> game.gameScreen != null && game.gameScreen.getState() == 3);
	}
}
