/*
 * Drives the main menu and its screens with Phone key presses on one shared emulator, reading
 * private menu fields by reflection. Each test starts at the main menu with cursor 0, and tests
 * that change shared statics such as selectedLevel or volume set them back for later tests.
 */
package bubble;

import static Main.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import Main.GameState;

public class MenuTest
{
	@BeforeClass
	public static void startPhone()
	{
		start();
	}

	@Before
	public void atMainMenu()
	{
		mainMenu();
	}

	@Test
	public void mainMenuWrapsBothWaysAndOpensTheEntry()
	{
		// From entry 0, LEFT wraps to 5; key code 54, the 6 key, then steps right and wraps 5 back
		// to 0.
		press(LEFT);
		assertEquals((byte) 5, get(game.dialog, "menuCursor"));
		press(FIRE);
		assertEquals(7, game.dialog.getState());
		press(RIGHT_SOFT);
		assertEquals(2, game.dialog.getState());
		press(54);
		assertEquals((byte) 0, get(game.dialog, "menuCursor"));
		hold(RIGHT);
		assertEquals((byte) 2, get(game.dialog, "arrowDir"));
		game.keyReleased(RIGHT);
		frames(3);
		assertEquals((byte) 0, get(game.dialog, "arrowDir"));
		assertEquals((byte) 1, get(game.dialog, "menuCursor"));
	}

	@Test
	public void creditsAndHelpScrollWithinTheirText()
	{
		press(RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(3, game.dialog.getState());
		press(UP);
		assertEquals(0, get(game.dialog, "scrollOffset"));
		int last = ((Vector) get(game.dialog, "creditsLines")).size() - (Integer) get(game.dialog, "visibleLines");
		assertTrue(last > 0);
		// The 8 key, code 56, is pressed once more than needed, to show that the offset stops at
		// creditsLines minus visibleLines.
		for (int i = 0; i <= last; i++)
		{
			press(56);
		}
		assertEquals(last, get(game.dialog, "scrollOffset"));
		press(RIGHT_SOFT);
		assertEquals(2, game.dialog.getState());
		assertEquals(0, get(game.dialog, "scrollOffset"));

		// Help is one entry further on, in state 4; after one DOWN, two presses of the 2 key, code
		// 50, show that the offset does not go below 0.
		press(RIGHT, FIRE, DOWN);
		assertEquals(4, game.dialog.getState());
		assertEquals(1, get(game.dialog, "scrollOffset"));
		press(50, 50);
		assertEquals(0, get(game.dialog, "scrollOffset"));
		press(RIGHT_SOFT);
		assertEquals(2, game.dialog.getState());
	}

	@Test
	public void levelIsClampedKeptOrRestored()
	{
		// At level 0, LEFT keeps 0, RIGHT and the 6 key each add one, and left soft keeps 2; at
		// 15, RIGHT stays, and right soft undoes the 4 key, restoring 15.
		BubbleMenu.selectedLevel = 0;
		press(RIGHT, RIGHT, FIRE, FIRE);
		assertEquals(9, game.dialog.getState());
		press(LEFT);
		assertEquals(0, BubbleMenu.selectedLevel);
		press(RIGHT, 54, LEFT_SOFT);
		assertEquals(5, game.dialog.getState());
		assertEquals(2, BubbleMenu.selectedLevel);
		BubbleMenu.selectedLevel = 15;
		press(FIRE, RIGHT);
		assertEquals(15, BubbleMenu.selectedLevel);
		press(52, RIGHT_SOFT);
		assertEquals(5, game.dialog.getState());
		assertEquals(15, BubbleMenu.selectedLevel);
		BubbleMenu.selectedLevel = 0;
		press(RIGHT_SOFT);
	}

	@Test
	public void soundIsSwitchedOnTheOptionScreen()
	{
		press(RIGHT, RIGHT, FIRE, DOWN, FIRE);
		assertEquals(8, game.dialog.getState());
		assertEquals((byte) 1, get(game.dialog, "optionCursor"));
		press(DOWN, FIRE);
		assertFalse(GameState.soundOn);
		assertEquals(5, game.dialog.getState());
		press(FIRE, UP, FIRE);
		assertTrue(GameState.soundOn);
		press(FIRE, DOWN, RIGHT_SOFT);
		assertTrue(GameState.soundOn);
		assertEquals(5, game.dialog.getState());
		press(RIGHT_SOFT);
	}

	@Test
	public void volumeStepsWithinItsBoundsKeptOrRestored()
	{
		GameState.volume = 60;
		// Steps are 10: LEFT and the 4 key take 60 to 40; from 40, nine right steps hit the cap of
		// 120 and five left steps the floor of 0; right soft restores the value held on entry.
		press(RIGHT, RIGHT, FIRE, UP, FIRE);
		assertEquals(11, game.dialog.getState());
		press(LEFT, 52);
		assertEquals(40, GameState.volume);
		press(FIRE);
		assertEquals(40, GameState.volume);
		press(FIRE);
		for (int i = 0; i < 9; i++)
		{
			press(i % 2 == 0 ? RIGHT : 54);
		}
		assertEquals(120, GameState.volume);
		press(RIGHT_SOFT);
		assertEquals(5, game.dialog.getState());
		assertEquals(40, GameState.volume);
		press(FIRE);
		for (int i = 0; i < 5; i++)
		{
			press(LEFT);
		}
		assertEquals(0, GameState.volume);
		press(LEFT_SOFT, RIGHT_SOFT);
		GameState.volume = 60;
	}

	@Test
	public void leaderBoardShowsTheBuiltInTableWhenNoneWasSaved()
	{
		int[] table = BubbleMenu.highScores.clone();
		press(RIGHT, FIRE);
		assertEquals(6, game.dialog.getState());
		assertArrayEquals(table, BubbleMenu.highScores);
		press(RIGHT_SOFT);
		assertEquals(2, game.dialog.getState());
	}

	@Test
	public void wrapTextBreaksAtNewLinesAndBetweenWords()
	{
		javax.microedition.lcdui.Font font = GameState.fontSmall;
		// The width fits "one two" exactly, so "three" starts a line, the empty line stays as an
		// empty entry, the wide word stands alone, and the last new line adds no line after x.
		int width = font.stringWidth("one two");
		Vector lines = GameState.wrapText("one two three\n\nunbreakablewordthatiswide x\n", font, width, " ");
		assertEquals("[one two, three, , unbreakablewordthatiswide, x]", lines.toString());
	}
}
