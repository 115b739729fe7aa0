/*
 * Checks that the last main menu entry opens state 7, where left soft stops the game loop.
 */
package Main;

import static Main.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitPromptEndsTheMidletOnConfirm()
	{
		start();
		mainMenu();
		press(LEFT, FIRE);
		assertEquals(7, game.dialog.getState());
		assertTrue(game.running);
		press(LEFT_SOFT);
		assertFalse(game.running);
	}
}
