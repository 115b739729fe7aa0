/*
 * Starts the game: the first startApp builds the single GameState and starts its loop on a new
 * thread, every call shows it, and destroyApp stops that loop and ends.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMID extends MIDlet
{
	public static GameMID midlet;

	private GameState gameState;

	public GameMID()
	{
		midlet = this;
	}

	protected void startApp()
	{
		if (gameState == null)
		{
			gameState = new GameState();
			new Thread(gameState).start();
		}
		Display.getDisplay(this).setCurrent(gameState);
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		gameState.running = false;
		notifyDestroyed();
	}
}
