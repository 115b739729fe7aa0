package bubble;

/**
 * Name entry on a phone keypad: pressing a key again steps the last letter through the key's
 * letters, another key starts a new letter.
 */
public final class TextInput
{
	private static final String[] LETTERS = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };

	private String text = "";

	private int steppedKey;// The key whose letter is being stepped, 0 for none

	private int tap;

	public String addKey(int keyCode)
	{
		// Only the keys 2 to 9 carry letters; other keys leave the text as it is.
		if (keyCode < '2' || keyCode > '9')
		{
			return text;
		}
		String letters = LETTERS[keyCode - '2'];
		if (keyCode == steppedKey)
		{
			// Wraps round: pressing 7 five times gives P, Q, R, S, then P again.
			tap = (tap + 1) % letters.length();
			text = text.substring(0, text.length() - 1);
		}
		else
		{
			tap = 0;
			steppedKey = keyCode;
		}
		text += letters.charAt(tap);
		return text;
	}

	public String result()
	{
		// The next press of the same key starts a new letter; the text is kept.
		steppedKey = 0;
		return text;
	}
}
