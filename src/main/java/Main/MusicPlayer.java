package Main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI resource. Without a sound device the failure is printed and the game goes on
 * in silence.
 */
public class MusicPlayer
{
	private Player player;

	private VolumeControl volumeControl;

	public void load(String resource)
	{
		try
		{
			// A missing resource or device lands in the catch; with player null, play and stop do
			// nothing.
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			player.realize();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
		}
		catch (Exception ex)
		{
			System.out.println("No music: " + ex);
			player = null;
		}
	}

	/**
	 * Starts the music when it is not playing (loopCount as Player.setLoopCount, -1 for ever) and
	 * sets its volume.
	 */
	public void play(int volume, int loopCount)
	{
		if (player == null)
		{
			return;
		}
		try
		{
			// Started only when not already playing, so play can be called each frame without
			// restarting the tune; the volume is set on every call.
			if (player.getState() != Player.STARTED)
			{
				player.setLoopCount(loopCount);
				player.start();
			}
			if (volumeControl != null)
			{
				// setLevel takes 0 to 100 and treats higher levels as 100.
				volumeControl.setLevel(volume);
			}
		}
		catch (Exception ex)
		{
			System.out.println("No music: " + ex);
			// After a failure nothing plays until load is called again.
			player = null;
		}
	}

	public void stop()
	{
		try
		{
			if (player != null)
			{
				player.stop();
			}
		}
		catch (Exception ex)
		{
			System.out.println("No music: " + ex);
		}
	}
}
