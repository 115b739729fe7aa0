package Main;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import bubble.BubbleMenu;
import bubble.GameScreen;

/**
 * The one canvas of the game. Its loop hands the held key to the current screen, lets it paint
 * and flushes the picture, about 20 times a second.
 */
public class GameState extends GameCanvas implements Runnable
{
	public static Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	public static Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public static Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static boolean soundOn = true;

	public static int volume = 60;// 0..120

	public static boolean softKeyFlag = true;// Soft key labels drawn

	private static int screenWidth;

	private static int screenHeight;

	public BubbleMenu dialog;

	public GameScreen gameScreen;

	Graphics graphics;

	/**
	 * Cleared by destroyApp on the MIDlet's thread; volatile so the loop sees it and stops after
	 * its current frame.
	 */
	volatile boolean running = true;

	private int screen = 4;// 4 the menu, 9 the game

	private volatile int heldKey;

	volatile int pressedKey;// Kept until a frame has seen it, however short the press

	public GameState()
	{
		super(false);
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		graphics = getGraphics();
		dialog = new BubbleMenu(this);
		dialog.selectFont(screenWidth, screenHeight);
	}

	public void run()
	{
		while (running)
		{
			// A held key is passed every frame; a press released before the frame ran still
			// reaches the screen once, through pressedKey.
			int key = heldKey != 0 ? heldKey : pressedKey;
			pressedKey = 0;
			if (screen == 9)
			{
				gameScreen.onKey(key);
			}
			else
			{
				dialog.onKey(key);
			}
			// The pause menu's "Menu" leaves the game screen in state 5: no game runs after that
			if (gameScreen != null && gameScreen.getState() == 5)
			{
				gameScreen = null;
			}
			// Read again because onKey may have called show and switched screens.
			if (screen == 9)
			{
				gameScreen.render();
			}
			else
			{
				dialog.paintScreen();
			}
			flushGraphics();
			try
			{
				// 50 ms between frames, so at most 20 frames a second.
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public void show(int screen)
	{
		if (screen == 9)
		{
			// An existing round is kept, so Continue from the pause menu resumes the same grid and
			// score.
			if (gameScreen == null)
			{
				gameScreen = new GameScreen(this);
				gameScreen.setFontForSize(screenWidth, screenHeight);
			}
			dialog.releaseImages();
		}
		this.screen = screen;
	}

	protected void keyPressed(int keyCode)
	{
		heldKey = keyCode;
		pressedKey = keyCode;
	}

	public void keyReleased(int keyCode)
	{
		heldKey = 0;
	}

	public static Image loadImage(Image image, String path)
	{
		// Loads only when image is null, so callers can pass their cached image every frame; on
		// failure it prints and returns null.
		if (image == null)
		{
			try
			{
				image = Image.createImage(path);
			}
			catch (IOException e)
			{
				System.out.println("Cannot load " + path + ": " + e);
			}
		}
		return image;
	}

	public static void resetClip(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws one frame of each soft key strip (three frames side by side) in the bottom corners;
	 * -1 draws none on that side.
	 */
	public static void drawSoftKeys(Graphics g, boolean draw, Image leftImage, Image rightImage, int leftFrame, int rightFrame)
	{
		if (!draw)
		{
			return;
		}
		if (leftFrame >= 0)
		{
			drawFrame(g, leftImage, 0, screenHeight - leftImage.getHeight(), leftFrame);
		}
		if (rightFrame >= 0)
		{
			// The strip holds three frames side by side: a 60-pixel strip gives 20-pixel frames,
			// drawn flush with the right edge.
			int frameWidth = rightImage.getWidth() / 3;
			drawFrame(g, rightImage, screenWidth - frameWidth, screenHeight - rightImage.getHeight(), rightFrame);
		}
		resetClip(g);
	}

	private static void drawFrame(Graphics g, Image strip, int x, int y, int frame)
	{
		int frameWidth = strip.getWidth() / 3;
		g.setClip(x, y, frameWidth, strip.getHeight());
		// Only the clipped frame shows: frame 2 of a 60-pixel strip is drawn from x - 40.
		g.drawImage(strip, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws one row of a strip of two columns, the plain one and the highlighted one.
	 */
	public static void drawOption(Graphics g, Image strip, int x, int y, int rows, int row, boolean highlighted)
	{
		int w = strip.getWidth() / 2;
		int h = strip.getHeight() / rows;
		g.setClip(x, y, w, h);
		// The highlighted column is the right half, so the strip moves w to the left; the row
		// moves it up by row * h.
		g.drawImage(strip, highlighted ? x - w : x, y - row * h, Graphics.TOP | Graphics.LEFT);
		resetClip(g);
	}

	/**
	 * Draws value from a strip of the ten digits, centred on x.
	 */
	public static void drawNumber(Graphics g, Image digits, int value, int x, int y)
	{
		String text = String.valueOf(value);
		int w = digits.getWidth() / 10;
		// Centred on the text's width: three digits 8 pixels wide start 12 pixels left of x.
		x -= text.length() * w / 2;
		for (int i = 0; i < text.length(); i++)
		{
			g.setClip(x, y, w, digits.getHeight());
			g.drawImage(digits, x - (text.charAt(i) - '0') * w, y, Graphics.TOP | Graphics.LEFT);
			x += w;
		}
		resetClip(g);
	}

	/**
	 * A filled triangle in the box x, y, w, h: direction 2 points up, 3 down.
	 */
	public static void drawArrow(Graphics g, int x, int y, int w, int h, int colour, int direction)
	{
		g.setColor(colour);
		if (direction == 2)
		{
			g.fillTriangle(x + w / 2, y, x, y + h, x + w, y + h);
		}
		else
		{
			// Any direction but 2 points down.
			g.fillTriangle(x, y, x + w, y, x + w / 2, y + h);
		}
	}

	/**
	 * The lines of text that fit width, breaking at each new line and between the words that the
	 * delimiter separates. A word wider than width stands alone on its line.
	 */
	public static Vector wrapText(String text, Font font, int width, String delimiter)
	{
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length())
		{
			int lineEnd = text.indexOf('\n', start);
			if (lineEnd < 0)
			{
				lineEnd = text.length();
			}
			int wordEnd = text.indexOf(delimiter, start);
			if (wordEnd < 0 || wordEnd > lineEnd)
			{
				wordEnd = lineEnd;
			}
			String word = text.substring(start, wordEnd);
			String joined = line.length() == 0 ? word : line + delimiter + word;
			// A word on an empty line is never pushed down, so a word wider than width stands
			// alone instead of leaving an empty line.
			if (line.length() > 0 && font.stringWidth(joined) > width)
			{
				lines.addElement(line);
				line = word;
			}
			else
			{
				line = joined;
			}
			// The last word before a break ends the line, so an empty line in the text gives an
			// empty entry; a final new line adds none.
			if (wordEnd == lineEnd)
			{
				lines.addElement(line);
				line = "";
				start = lineEnd + 1;
			}
			else
			{
				start = wordEnd + delimiter.length();
			}
		}
		return lines;
	}

	/**
	 * Draws a bar of w by h filled progress pixels; true once it is full.
	 */
	public static boolean drawProgressBar(Graphics g, int x, int y, int w, int h, int progress)
	{
		if (progress > w)
		{
			progress = w;
		}
		g.setColor(0x3366CC);
		g.fillRect(x, y, progress, h);
		g.setColor(0x000000);
		// The border covers the outer w by h pixels and is drawn over the fill.
		g.drawRect(x, y, w - 1, h - 1);
		return progress == w;
	}

	/**
	 * A number from min to max - 1.
	 */
	public static int randomRange(Random random, int min, int max)
	{
		// max must be greater than min, since nextInt throws on a bound of zero or less;
		// randomRange(r, 1, 5) gives 1 to 4.
		return min + random.nextInt(max - min);
	}
}
