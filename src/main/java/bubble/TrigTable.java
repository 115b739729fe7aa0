package bubble;

/**
 * Sine and cosine of whole degrees, times 10000.
 */
public final class TrigTable
{
	public static int sin(int degrees)
	{
		// Rounded half up: sin(30) is 5000.
		return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 10000 + 0.5);
	}

	public static int cos(int degrees)
	{
		return sin(degrees + 90);
	}
}
