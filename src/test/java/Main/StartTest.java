/*
 * Checks that loading ignores keys, then unlocks into the main menu at cursor 0, with no game
 * screen yet.
 */
package Main;

import static Main.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void loadingIgnoresKeysThenShowsTheMainMenu()
	{
		start();
		assertEquals(1, game.dialog.getState());
		assertTrue(game.dialog.locked);
		press(RIGHT, FIRE);
		waitFor(() -> game.dialog.getState() == 2);
		assertFalse(game.dialog.locked);
		assertEquals((byte) 0, get(game.dialog, "menuCursor"));
		assertNull(game.gameScreen);
	}
}
