package Main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The base of the menu and the game screen: the canvas they draw on, its size, and the key and
 * frame counters that GameState drives.
 */
public abstract class BaseScreen
{
	// One latch for all screens, so that a key which switches screens is not handled again by
	// the next screen while it is held.
	protected static int lastKey;

	protected GameState gameState;

	protected Graphics gc;

	protected Font font;

	protected int width;

	protected int height;

	protected int keyCode;

	protected int frame;

	// True until the screen's loading state ends
	protected boolean locked = true;

	/**
	 * 1 is the loading state every screen starts in; the tests expect the menu in state 1 right
	 * after start and again after leaving a round.
	 */
	private int state = 1;

	public BaseScreen(GameState gameState)
	{
		this.gameState = gameState;
		// The canvas buffer: what a screen draws here shows only when the loop calls
		// flushGraphics.
		this.gc = gameState.graphics;
		this.width = gameState.getWidth();
		this.height = gameState.getHeight();
	}

	public abstract void onKey(int keyCode);

	public final int getState()
	{
		return state;
	}

	public final void setState(int state)
	{
		this.state = state;
	}
}
