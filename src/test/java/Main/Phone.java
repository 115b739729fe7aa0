package Main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet headless in MicroEmulator, once a JVM, and presses its keys as a player does.
 */
public final class Phone
{
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static GameState game;

	public static GameState start()
	{
		if (game == null)
		{
			// Started once for the whole JVM, so every test class shares the same running MIDlet
			// and its static settings.
			Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "Main.GameMID" });
			// startApp runs on the emulator's thread, so the canvas is awaited rather than read at
			// once.
			waitFor(() -> GameMID.midlet != null && Display.getDisplay(GameMID.midlet).getCurrent() instanceof GameState);
			game = (GameState) Display.getDisplay(GameMID.midlet).getCurrent();
		}
		return game;
	}

	/** Waits for the main menu and puts its cursor on the first entry. */
	public static void mainMenu()
	{
		waitFor(() -> game.dialog.getState() == 2);
		set(game.dialog, "menuCursor", (byte) 0);
	}

	/** Each key is pressed until a frame has seen it, then released for a few frames. */
	public static void press(int... keys)
	{
		for (int key : keys)
		{
			hold(key);
			// Released for three frames, so heldKey is 0 before the next key is pressed.
			game.keyReleased(key);
			frames(3);
		}
	}

	/** Presses key and keeps it down until a frame has seen it and one more has passed. */
	public static void hold(int key)
	{
		game.keyPressed(key);
		// The loop clears pressedKey at the start of the frame that takes the key; two more frames
		// let the held key act again.
		waitFor(() -> game.pressedKey == 0);
		frames(2);
	}

	public static void frames(int count)
	{
		// 60 ms a frame, a little over the loop's 50 ms sleep.
		sleep(count * 60L);
	}

	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	public static void waitFor(BooleanSupplier condition)
	{
		// Fails after 15 seconds instead of hanging the build.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			sleep(5);
		}
	}

	public static Object get(Object owner, String name)
	{
		try
		{
			return field(owner, name).get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	public static void set(Object owner, String name, Object value)
	{
		try
		{
			field(owner, name).set(owner, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	public static Object call(Object owner, String name, Object... args)
	{
		try
		{
			// Matches name and argument count only, on the object's own class; the first such
			// method wins.
			for (Method method : owner.getClass().getDeclaredMethods())
			{
				if (method.getName().equals(name) && method.getParameterCount() == args.length)
				{
					method.setAccessible(true);
					return method.invoke(owner, args);
				}
			}
			throw new AssertionError("no method " + name);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException
	{
		// Walks up the superclasses, so fields declared in BaseScreen, such as frame and locked,
		// are found.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
