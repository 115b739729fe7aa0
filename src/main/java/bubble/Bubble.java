/*
 * A sprite that shows one cell of an image sheet cut into columns by rows, carrying a grid row and
 * column, a velocity and a drop flag. aim sets the velocity from TrigTable, update moves the
 * sprite and reflects it off the board sides, and paint clips to the current frame's cell and
 * draws the whole sheet shifted so only that cell shows.
 */
package bubble;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite showing one frame of a sheet: a ball of the grid, the shot, or a blast.
 */
public final class Bubble
{
	public boolean landed;

	private Image image;

	private int x;

	private int y;

	private int columns;

	private int rows;

	private int frameWidth;

	private int frameHeight;

	private int frame;

	private int row;

	private int col;

	private int speedX;

	private int speedY;

	private boolean dropping;

	public Bubble(Image image, int x, int y, int columns, int rows, int frame, int row, int col)
	{
		this.image = image;
		this.x = x;
		this.y = y;
		this.columns = columns;
		this.rows = rows;
		this.frameWidth = image.getWidth() / columns;
		this.frameHeight = image.getHeight() / rows;
		this.frame = frame;
		this.row = row;
		this.col = col;
	}

	public int width()
	{
		return frameWidth;
	}

	public int height()
	{
		return frameHeight;
	}

	public int x()
	{
		return x;
	}

	public int y()
	{
		return y;
	}

	public int row()
	{
		return row;
	}

	public int col()
	{
		return col;
	}

	public int[] cell()
	{
		return new int[] { x, y };
	}

	public int color()
	{
		return frame;
	}

	public void setColor(int color)
	{
		frame = color;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setDropping(boolean dropping)
	{
		this.dropping = dropping;
	}

	/**
	 * Sets the velocity for a shot at angle degrees, as the aiming guide computes it.
	 */
	public void aim(int angle, int speed)
	{
		// TrigTable scales by 10000, so the division leaves speed units; the minus signs send
		// angle 90 straight up and angles under 90 to the left. For angle 60 and speed 10, cos
		// 5000 gives speedX -5 and sin 8660 gives speedY -8.
		speedX = -(TrigTable.cos(angle) * speed / 10000);
		speedY = -(TrigTable.sin(angle) * speed / 10000);
	}

	/**
	 * Moves one step, bouncing off the side walls of the board.
	 */
	public void update(int boardX, int boardWidth)
	{
		x += speedX;
		y += speedY;
		// Touching a wall flips speedX, then the clamps below put the sprite back inside, so the
		// next step moves away from the wall.
		if (x <= boardX || x + frameWidth >= boardX + boardWidth)
		{
			speedX = -speedX;
		}
		if (x <= boardX)
		{
			x = boardX;
		}
		if (x + frameWidth >= boardX + boardWidth)
		{
			x = boardX + boardWidth - frameWidth;
		}
	}

	public void shoot()
	{
		speedX = 0;
		speedY = 0;
	}

	public boolean collidesWith(Bubble other)
	{
		int dx = x - other.x;
		int dy = y - other.y;
		return dx * dx + dy * dy < frameWidth * frameWidth;
	}

	public void startPop()
	{
		frame = 0;
	}

	public void animate()
	{
		if (frame < columns * rows - 1)
		{
			frame++;
		}
	}

	public void paint(Graphics g, int dx, int dy)
	{
		if (dropping)
		{
			y += frameHeight / 3;
		}
		int left = x + dx;
		int top = y + dy;
		g.setClip(left, top, frameWidth, frameHeight);
		// Frames run row by row: with 3 columns, frame 5 is column 2, row 1.
		g.drawImage(image, left - frame % columns * frameWidth, top - frame / columns * frameHeight, Graphics.TOP | Graphics.LEFT);
	}
}
