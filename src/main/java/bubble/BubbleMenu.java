/*
 * Runs the game's front-end menus as a small state machine. onKey changes a byte state and several
 * cursors in response to key codes. paintScreen is called once per frame, draws whatever the
 * current state shows, and advances the shared frame counter that paces the loading bar and the
 * menu animations. The loading state loads the menu images and unlocks input when its progress bar
 * fills, and the later states draw those images without loading them again. High scores are kept
 * in static arrays shared with the rest of the game: the constructor fills them from a record
 * store, addScore inserts the current score, and saveScores writes them back in the same layout of
 * two records per entry.
 */
package bubble;

import Main.BaseScreen;
import Main.GameMID;
import Main.GameState;
import Main.SaveStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Extends BaseScreen, and reads and writes the inherited fields state, frame, locked, lastKey,
 * keyCode, gc, font, width and height directly.
 */
public final class BubbleMenu extends BaseScreen
{
	//Menu State Constants
	private static final byte MENU_STATE_START_LOADING = 1;
	private static final byte MENU_STATE_MAIN_MENU_SCREEN = 2;
	private static final byte MENU_STATE_CREDITS_SCREEN = 3;
	private static final byte MENU_STATE_HELP_SCREEN = 4;
	private static final byte MENU_STATE_OPTION_SCREEN = 5;
	private static final byte MENU_STATE_HIGHSCORE_SCREEN = 6;
	private static final byte MENU_STATE_EXIT_SCREEN = 7;
	private static final byte MENU_STATE_SOUND_SETTING = 8;
	private static final byte MENU_STATE_LEVEL_SETTING = 9;
	/**
	 * Unlike the other states this one is package-visible, so other code in the package can open
	 * the pause menu directly.
	 */
	static final byte MENU_STATE_MID_GAME_MENU = 10;	
	private static final byte MENU_STATE_VOLUME_OPTION = 11;
	
	/**
	 * A value of 0 draws both side arrows in their resting frame. A value of 1 swaps the left
	 * arrow to its other frame and 2 swaps the right one. onKey sets it on left or right and
	 * clears it when a key code of 0 arrives.
	 */
	private byte arrowDir;
	
	/**
	 * Ranges from 0 to menuCount-1. It also chooses which title strip the sub-screens show, which
	 * is why the pause menu sets it to 2 before it opens the sound screen.
	 */
	private byte menuCursor = 0;// For Cursor
	
	/**
	 * This is the number of main-menu items and also the number of equal strips titleImage is cut
	 * into, so one strip's height is the image height divided by this value.
	 */
	private byte menuCount = 6;

	/**
	 * The rows it can reach are 0 to 2 on the option screen and the pause menu, and 1 to 2 on the
	 * sound screen.
	 */
	private byte optionCursor;// For Cursor

	/**
	 * Public and static so that other classes can read the chosen starting level. The level screen
	 * keeps it between 0 and maxLevel.
	 */
	public static byte selectedLevel = 0;//Initial level of game
	
	public static byte maxLevel = 15;//Max level of game
	
	/**
	 * The value restored if the level screen is left with the back key.
	 */
	private static byte savedLevel;//returned level if change level o Option menu
	
	/**
	 * addScore reads this value together with playerName when it places a new entry.
	 */
	public static int score = 0;//Score current. Compare to highScore to get position.
	
	public static String playerName = "";

	/**
	 * Kept in descending order, best score first. The constructor may replace these built-in
	 * values with stored ones, and addScore depends on the order when it inserts.
	 */
	public static int[] highScores = { 19045, 13435, 12324, 7005, 5670, 5330, 4300, 4002,3353,1300 };//Array of highscore
	
	/**
	 * Parallel to highScores: the name at index i belongs to the score at index i, and addScore
	 * and saveScores move and store the two together.
	 */
	public static String[] highScoreNames = { "LEO", "Oliver", "Silence", "Pebbles","Alice","Ella","Elsa","Ix","UserMan","NPC"};//name col

	/**
	 * Drawn centred in three equal columns above the leaderboard rows.
	 */
	public static String[] scoreHeaders = { "NO", "NAME", "SCORE" };

	/**
	 * Wrapped into creditsLines by GameState.wrapText the first time the credits screen is
	 * painted.
	 */
	private String creditsText = "Copyright, 2009,\nSample Studio Ltd\nwww.studio.example\nAll rights reserved." +
			"\nThis game is a Pawtopia Mobile Collection.\nBeeyaa is a character of the Pawtopia Brand." +
			"\nwww.pawtopia.example" +
			"\n*Beeyaa*" +
			"\nBeeyaa, the Pawtopia signature cute and lovely cat.\n";

	/**
	 * Wrapped into helpLines the first time the help screen is painted, in the same way as the
	 * credits text.
	 */
	private String helpText = "Help prevent the bubbles from raining down on our Pawtopia character.\nShoot the bubble upwards into the right position." +
			"\nThe falling bubbles will disappear when 3 or more of the same colour are put together." +
			"\nGame is over when the falling bubbles overwhelm the line at the top of the Pawtopia character." +
			"\nTip:\nShoot to bounce the bubble off the side walls for better placement when needed." +
			"\nGo into Option to go directly to higher levels of the game, and to turn sound on/off." +
			"\nPass the game amongst friends and compare high score in the score board." +
			"\nKeys:\nMove left \u2013 4 / left soft key.\nMove right \u2013 6 / right soft key.\nShoot \u2013 5 / confirm key.\n";

	//Image obj

	private Image backgroundImage;

	/**
	 * The panel behind the credits, help and leaderboard text. Its size also sets the text area
	 * and the position of the scroll arrows.
	 */
	private Image panelImage;

	/**
	 * A vertical sheet of menuCount title strips. Each screen shows only the one strip selected by
	 * menuCursor.
	 */
	private Image titleImage;

	private Image arrowheadImage;

	private Image catImage;

	private Image bubbleImage;

	private Image mainMenuImage;

	/**
	 * The loading screen's logo and caption. The loading state loads these itself because it runs
	 * before the rest of the set exists.
	 */
	private Image loadingImage1;

	private Image loadingImage2;

	private Image settingPanelImage;

	private Image optionStripImage;

	private Image leftSoftKeyImage;

	private Image rightSoftKeyImage;

	private Image numberImage;

	private Image highlightBarImage;

	private Image volumeImage;

	private Image smallArrowImage;
	
	private Image stopMenuImage;

	private Image exitImage;

	private int catFrame;//Current frame of cat

	/**
	 * Row 0 lists the option screen's items, row 1 the sound screen's and row 2 the pause menu's.
	 * Each value picks one of the 7 strips that drawOption cuts optionStripImage into.
	 */
	private int menuOptionIndices[][] = new int[][] 
	{
			{ 1, 2, 0 }, 
			{ 2, 3, 4 }, 
			{ 5, 2, 6 } 
	};//All 3 menus

	/**
	 * Built lazily in paintScreen and dropped by releaseImages, so after a release the text is
	 * wrapped again with the current font.
	 */
	private Vector creditsLines; // Credits text pieces

	private Vector helpLines;// Help text pieces

	/**
	 * The volume on entry to the volume screen, restored if that screen is left with the back key.
	 */
	private int savedVolume;
	
	/**
	 * Shared by the constructor and the static saveScores. Whichever of them runs first creates
	 * it.
	 */
	private static SaveStore recordStore;

	/**
	 * Cycles through 0, 1 and 2, one step every sixth paint.
	 */
	private int bubbleFrame;
	
	/**
	 * Index of the first text line shown on the credits and help screens, and the first row drawn
	 * on the leaderboard. The back key on credits and help resets it to 0.
	 */
	private int scrollOffset;

	/**
	 * Every paint of the scrolling screens recomputes this value, and onKey reads it to cap
	 * scrollOffset, so scrolling uses the line count from the last frame drawn.
	 */
	private int visibleLines;

	private int topY;//Y pos of text/item on Dialog screen
	
	private int titleY;//Y pos of sub type menu screen
	
	private int mainMenuY;//Y pos of Main menu
	
	private int bubbleX;//pos of bubble
	
	private int catX;//pos of cat
	
	private int bubbleY;
	
	/**
	 * Distance from the top of the setting panel to the first highlight bar.
	 */
	private int highlightOffset;
	
	/**
	 * The gap between option rows. The full row pitch is this value plus one strip of
	 * optionStripImage.
	 */
	private int itemSpacing;
	
	/**
	 * Static, so the most recent constructor's screen size sets these values for every instance.
	 */
	private static int scrollArrowWidth;
	
	private static int scrollArrowHeight;
	
	/**
	 * The table row addScore last filled, which the leaderboard paints with a green band. The
	 * value -1 matches no row, so nothing is highlighted until a score has been placed.
	 */
	public static int newScoreRow = -1;

	/**
	 * Sets pixel offsets for the known screen sizes and then loads the stored high scores into the
	 * shared arrays.
	 */
	public BubbleMenu(GameState gState)
	{

		super(gState);

		
		// Each branch matches one exact resolution. Any other size leaves the instance offsets at
		// 0 and the static arrow sizes at whatever an earlier instance set.
		if(this.width == 240 && this.height == 320)
		{
			this.topY = 10;
			
			this.titleY = 30;
			
			this.mainMenuY = 20;
			
			this.bubbleX = 166;
			
			this.bubbleY = 65;
			
			this.catX = 110;
			
			this.highlightOffset = 30;
			
			this.itemSpacing = 14;
			
			scrollArrowWidth = 16;
			
			scrollArrowHeight = 10;
		}
		else if(this.width == 240 && this.height == 299)
		{
			this.topY = 10;
			
			this.titleY = 30;
			
			this.mainMenuY = 0;
			
			this.bubbleX = 166;
			
			this.bubbleY = 48;
			
			this.catX = 110;
			
			this.highlightOffset = 30;
			
			this.itemSpacing = 14;
			
			scrollArrowWidth = 16;
			
			scrollArrowHeight = 10;	
		}
		else if(this.width == 480 && this.height == 742)
		{
			this.topY = 45;
			
			this.titleY = 90;
			
			this.mainMenuY = 30;
			
			this.bubbleX = 360;
			
			this.bubbleY = 120;
			
			this.catX = 200;
			
			this.highlightOffset = 50;
			
			this.itemSpacing = 30;
			
			scrollArrowWidth = 20;
			
			scrollArrowHeight = 16;
		}
		else if(this.width == 176 && this.height == 220)
		{
			this.topY = 6;
			
			this.titleY = 30;
			
			this.mainMenuY = 0;
			
			this.bubbleX = 120;
			
			this.bubbleY = 34;
			
			this.catX = 90;
			
			this.highlightOffset = 20;
			
			this.itemSpacing = 10;
			
			scrollArrowWidth = 10;
			
			scrollArrowHeight = 8;

		}
		else if(this.width == 176 && this.height == 208)
		{
			this.topY = 2;
			
			this.titleY = 30;
			
			this.mainMenuY = 0;
			
			this.bubbleX = 120;
			
			this.bubbleY = 34;
			
			this.catX = 90;
			
			this.highlightOffset = 20;
			
			this.itemSpacing = 10;
			
			scrollArrowWidth = 10;
			
			scrollArrowHeight = 8;

		}
		else if(this.width == 128 && this.height == 160)
		{
			this.topY = 2;
			
			this.titleY = 13;
			
			this.mainMenuY = 5;
			
			this.bubbleX = 97;
			
			this.bubbleY = 33;
			
			this.catX = 70;
			
			this.highlightOffset = 13;
			
			this.itemSpacing = 8;
			
			scrollArrowWidth = 10;
			
			scrollArrowHeight = 8;
		}	
		else if(this.width == 128 && this.height == 149)
		{
			this.topY = 2;
			
			this.titleY = 13;
			
			this.mainMenuY = 0;
			
			this.bubbleX = 97;
			
			this.bubbleY = 28;
			
			this.catX = 70;
			
			this.highlightOffset = 13;
			
			this.itemSpacing = 8;
			
			scrollArrowWidth = 10;
			
			scrollArrowHeight = 8;
		}
		else if(this.width == 128 && this.height == 128)
		{
			this.topY = 2;
			
			this.titleY = 2;
			
			this.mainMenuY = 5;
			
			this.bubbleX = 97;
			
			this.bubbleY = 23;
			
			this.catX = 90;
			
			this.highlightOffset = 13;
			
			this.itemSpacing = 8;
			
			scrollArrowWidth = 10;
			
			scrollArrowHeight = 8;
		}
		else if(this.width == 128 && this.height == 116)
		{
			this.topY = 2;
			
			this.titleY = 0;
			
			this.mainMenuY = 5;
			
			this.bubbleX = 97;
			
			this.bubbleY = 23;
			
			this.catX = 90;
			
			this.highlightOffset = 13;
			
			this.itemSpacing = 8;
			
			scrollArrowWidth = 10;
			
			scrollArrowHeight = 8;
		}

		// The stored table is read once, here, so that a round compares its score with, adds to
		// and saves the stored table rather than the built-in one.
		if (recordStore == null) recordStore = new SaveStore("MyGameRMS");
		recordStore.open();

		// Each table entry uses a pair of records: entry i keeps its score at id 1 + 2i and its
		// name at id 2 + 2i, so entry 3 uses records 7 and 8. If the store has no records, the
		// built-in table stays as it is.
		if (recordStore.hasRecords())
		{
			for (int i=0;i < highScores.length;i++)
			{
				highScores[i] = recordStore.readInt(1 + (i << 1));
				highScoreNames[i] = recordStore.readString(2 + (i << 1));
			}
		}
	}


	/**
	 * Chooses one of the three shared fonts from the exact screen size. Any size not listed gets
	 * the small font.
	 */
	public final void selectFont(int width, int height)
	{
		if (width == 240 && height == 320)
		{
			font = GameState.fontLarge;
		}
		else if (width == 240 && height == 299)
		{
			font = GameState.fontLarge;
		}
		else if (width == 176 && height == 208)
		{
			font = GameState.fontMedium;
		}
		else if (width == 120 && height == 160)
		{
			font = GameState.fontSmall;
		}
		else if (width == 128 && height == 128)
		{
			font = GameState.fontSmall;
		}
		else if (width == 480 && height == 742)
		{
			font = GameState.fontLarge;
		}
		else
		{
			font = GameState.fontSmall;
		}

		// Text wrapping, line spacing and leaderboard row heights below are all measured with
		// this.font, so they follow the font chosen here.
		gc.setFont(font);
	}

	/**
	 * Handles one key event for whatever state is current. Negative codes are device keys: -1 up,
	 * -2 down, -3 left, -4 right, -5 fire, -6 and -7 the soft keys, as the cases use them.
	 */
	public final void onKey(int keyCode)
	{
		this.keyCode = keyCode;
		
		// Input is also ignored while locked, which the loading state clears once its bar fills. A
		// key code of 0 passes this test and becomes lastKey, which lets the same key be accepted
		// again after it.
		if (!locked && lastKey != this.keyCode)// Ignore repeats of a held key
		{
			switch (getState())
			{
				case MENU_STATE_MAIN_MENU_SCREEN :
					
					// Negative codes are the device's direction and soft keys; the KEY_NUM codes
					// are the keypad digits.
					if (this.keyCode == -3  ||  this.keyCode == Canvas.KEY_NUM4)//Left / 4
					{
						this.menuCursor--;

						// From item 0, pressing left wraps to item 5, the exit entry.
						if (this.menuCursor < 0)// Restart
						{
							this.menuCursor = (byte)(this.menuCount - 1);
						}

						//Pointer show
						this.arrowDir = 1;
					}

					if (this.keyCode == -4  ||  this.keyCode == Canvas.KEY_NUM6)//Right / 6
					{
						this.menuCursor++;

						if (this.menuCursor > this.menuCount-1)// Restart
						{
							this.menuCursor = 0;
						}

						this.arrowDir = 2;
					}

					// Most items only change this menu's state. Item 0 hands control to
					// gameState.show with screen number 9, the same call the pause menu uses to
					// resume play.
					if (this.keyCode == -5 || this.keyCode == Canvas.KEY_NUM5)//Fire / 5
					{
						switch (this.menuCursor)
						{
							case 0 :// Start game
								gameState.show(9);
								break;

							case 1 :// Leader board
								setState(MENU_STATE_HIGHSCORE_SCREEN);
								break;

							case 2 :// Option
								setState(MENU_STATE_OPTION_SCREEN);
								this.optionCursor = 0;
								break;

							case 3 :// Credits
								setState(MENU_STATE_CREDITS_SCREEN);
								break;

							case 4 :// Help
								// Go to Help
								setState(MENU_STATE_HELP_SCREEN);
								break;
								
							case 5:
								this.setState(MENU_STATE_EXIT_SCREEN);
								break;
						}
					}
				break;

				case MENU_STATE_CREDITS_SCREEN :
					switch (this.keyCode)
					{
						case -2:
						case Canvas.KEY_NUM8:
							// Scrolling stops once the last wrapped line is in view. With 20 lines
							// and 8 visible, scrollOffset goes no higher than 12.
							if (scrollOffset < creditsLines.size()- visibleLines)
							{
								scrollOffset++;
							}
							break;
						case -1:
						case Canvas.KEY_NUM2:
							if (scrollOffset > 0)
							{
								scrollOffset--;
							}
							break;
						// -7 acts as the back key on every screen of this menu.
						case -7:
							// Goto Main Menu
							setState(MENU_STATE_MAIN_MENU_SCREEN);
							scrollOffset = 0;

							break;
					}
					break;
					
				case MENU_STATE_HELP_SCREEN://Help screen state

					switch (this.keyCode)
					{
						case -2:
						case Canvas.KEY_NUM8:
																							
							if (this.scrollOffset < (helpLines.size() -this.visibleLines))
							{
								this.scrollOffset++;
							}
							
							break;
						case -1:
						case Canvas.KEY_NUM2:
							if (this.scrollOffset > 0)
							{
								this.scrollOffset--;
							}
							
							break;
						case -7:
							// Goto Main Menu
							setState(MENU_STATE_MAIN_MENU_SCREEN);
							this.scrollOffset = 0;
							break;
					}

					break;
				case MENU_STATE_OPTION_SCREEN :
					if (this.keyCode == -1 || this.keyCode == Canvas.KEY_NUM2)
					{
						this.optionCursor--;

						if (this.optionCursor < 0)// restart
						{											
							// Pressing up from row 0 wraps to row 2, the last of the three option
							// items.
							this.optionCursor = (byte)(menuOptionIndices[0].length-1);
						}
					}

					if (this.keyCode == -2||this.keyCode == Canvas.KEY_NUM8)
					{
						this.optionCursor++;

						if (this.optionCursor > menuOptionIndices[0].length-1)// back first item
						{
							this.optionCursor = 0;
						}
					}
					// -6 and -5 both confirm on the option-style screens.
					if(this.keyCode == -6 || this.keyCode == -5)// CHange option
					{
						if(this.optionCursor == 0)//Select Level						
						{						
							this.setState(MENU_STATE_LEVEL_SETTING);
							// Remembers the level so that the back key on the level screen can
							// undo any changes.
							savedLevel = selectedLevel;
						}
						else if(this.optionCursor == 1)//Sound on/off
						{						
							this.setState(MENU_STATE_SOUND_SETTING);
							// Presets the cursor to the row that matches the current setting: row
							// 1 for on, row 2 for off.
							if(GameState.soundOn)//check current status
							{							
								this.optionCursor = 1;
							}
							else
							{							
								this.optionCursor = 2;
							}
						}
						else if(this.optionCursor == 2)//Change volume
						{
							// Keeps the volume so the back key can restore it, because the volume
							// screen changes GameState.volume live.
							savedVolume = GameState.volume;
							this.setState(MENU_STATE_VOLUME_OPTION);
						}
					}

					if (this.keyCode == -7)
					{
						this.optionCursor = 0;
						this.setState(MENU_STATE_MAIN_MENU_SCREEN);
					}

					break;
				case MENU_STATE_HIGHSCORE_SCREEN :// Leader board
					
					if (this.keyCode == -7)
					{
						this.setState(MENU_STATE_MAIN_MENU_SCREEN);// Return to menu
					}

					break;
					
				// The level changes by one per press and stops at 0 and maxLevel instead of
				// wrapping. Confirming keeps the new value, and back restores savedLevel.
				case MENU_STATE_LEVEL_SETTING:
					if (this.keyCode == Canvas.KEY_NUM4 || this.keyCode == -3)
					{
						selectedLevel--;

						if (selectedLevel < 0)// Clamp at lowest level
						{
							selectedLevel = 0;
						}
						
					}

					if (this.keyCode == Canvas.KEY_NUM6||this.keyCode == -4)
					{											
						selectedLevel++;

						if (selectedLevel > maxLevel)// Clamp at top level
						{
							selectedLevel = maxLevel;
						}
					}	
					if(this.keyCode == -7)
					{
						selectedLevel = savedLevel;
						setState(MENU_STATE_OPTION_SCREEN);
						
						//State Back Level Choose
					}
					if(this.keyCode == -6 || this.keyCode == -5)//CHosse level
					{										
						setState(MENU_STATE_OPTION_SCREEN);//Return option state
					}
					break;
				case MENU_STATE_SOUND_SETTING:					
					if (this.keyCode == Canvas.KEY_NUM2 || this.keyCode == -1)
					{
						// Row 0 of the sound screen can never be selected; the cursor cycles
						// between rows 1 and 2 only.
						this.optionCursor--;

						if (this.optionCursor < 1)// Wrap to last item
						{
							this.optionCursor = 2;
						}
					}

					if (this.keyCode == Canvas.KEY_NUM8 || this.keyCode == -2)
					{
						this.optionCursor++;

						if (this.optionCursor > 2)// Wrap to first item
						{
							this.optionCursor = 1;
						}
					}	
					// Row 1 turns sound on and row 2 turns it off. The cursor then goes back to 1,
					// which is the Sound row of the option screen and the option row of the pause
					// menu, whichever screen is returned to.
					if(this.keyCode == -6 || this.keyCode == -5) //Check if press fire
					{
						if(this.optionCursor == 1)
						{
							GameState.soundOn = true;
						}
						else
						{
							GameState.soundOn = false;
						}
						
						this.optionCursor = 1;
						//State Back Option
						if(gameState.gameScreen != null)
						{
							this.setState(MENU_STATE_MID_GAME_MENU);
						}
						else
						{
							//Return option cursor
							this.setState(MENU_STATE_OPTION_SCREEN);
						}
						
					}
					
					if(this.keyCode == -7)// check key press
					{
						this.optionCursor = 1;//Back state Option
						
						if(gameState.gameScreen != null)
						{
							this.setState(MENU_STATE_MID_GAME_MENU);//return to mid game state
						}
						else
						{
							this.setState(MENU_STATE_OPTION_SCREEN);// cursor is option
						}
						
					}
					break;
					
				case MENU_STATE_VOLUME_OPTION:
					// Volume moves in steps of 10 and is clamped to the range 0 to 120. The
					// six-segment bar in paintScreen draws one segment per 20.
					if (this.keyCode == Canvas.KEY_NUM4 || this.keyCode == -3)
					{
						GameState.volume-=10;
						if(GameState.volume<0)
						{
							GameState.volume = 0;
						}
					}
					if (this.keyCode == Canvas.KEY_NUM6 || this.keyCode == -4)
					{
						GameState.volume+=10;
						if(GameState.volume>120)
						{
							GameState.volume = 120;
						}
					}
					
					if(this.keyCode == -7)
					{
						GameState.volume = savedVolume;
						setState(MENU_STATE_OPTION_SCREEN);
						//State Back Option
					}
					if(this.keyCode == -6 || this.keyCode == -5)
					{
						this.setState(MENU_STATE_OPTION_SCREEN);
					}
					break;
				case MENU_STATE_MID_GAME_MENU:
					if (this.keyCode == -1 || this.keyCode == Canvas.KEY_NUM2)
					{
						this.optionCursor--;

						if (this.optionCursor < 0)// restart
						{											
							this.optionCursor = (byte)(menuOptionIndices[2].length-1);
						}
					}

					if (this.keyCode == -2||this.keyCode == Canvas.KEY_NUM8)
					{
						this.optionCursor++;

						if (this.optionCursor > menuOptionIndices[2].length-1)// back first item
						{
							this.optionCursor = 0;
						}
					}
					if(this.keyCode == -6 || this.keyCode == -5)// CHose menu
					{
						// Continue puts the game screen into its state 3 and shows screen 9 again.
						// The back key at the bottom of this case does the same.
						if(this.optionCursor == 0)//Continue						
						{
							gameState.gameScreen.setState(3);
							gameState.show(9);
						}
						else if(this.optionCursor == 1)//Option Mid Game
						{						
							menuCursor = 2;// Choose Option in Mid game
							
							if(GameState.soundOn)//check current state of sound
							{							
								this.optionCursor = 1;
							}
							else
							{							
								this.optionCursor = 2;
							}
							this.setState(MENU_STATE_SOUND_SETTING);// Move to Sound Setting state pass back to Mid Game Menu
							
						}
						else if(this.optionCursor == 2)//Menu
						{
							// frame is reset so that the loading progress, computed as frame * 7,
							// starts again from an empty bar.
							frame = 0;
							optionCursor = 0;
							gameState.show(4);
							gameState.dialog.setState(MENU_STATE_START_LOADING);
							gameState.gameScreen.setState(5);
							// Returning to the menu also resets the starting level to 0, so the
							// next game starts at the first level unless the level is changed
							// again.
							selectedLevel = 0;
						}
					}
					
					if(this.keyCode == -7)//Resume game
					{
						optionCursor = 0;
						gameState.show(9);
						gameState.gameScreen.setState(3);
					}
					
					break;
					
				case MENU_STATE_EXIT_SCREEN:
					if(this.keyCode == -6 || this.keyCode == -5)
					{
						GameMID.midlet.destroyApp(true);//Call destroy
					}
					if (this.keyCode == -7)
					{
						this.setState(MENU_STATE_MAIN_MENU_SCREEN);// Goto to menu
					}
					
					break;
				// No keys are handled while loading. Input also stays locked until the progress
				// bar completes.
				case MENU_STATE_START_LOADING://Key handler in loading screen
					break;
			}

			lastKey = this.keyCode;//Check Key Up
		}
		
		// This check sits outside the locked and repeat test, so releasing a key always returns
		// the side arrows to their resting frame.
		if(this.keyCode == 0)//Stop Blink Option Highlight on MainMenu
		{
			//Ensure updating of selecting, no long key
			this.arrowDir = 0;
		}
		
	}//End Of OnKey

	/**
	 * Writes the in-memory table to the record store using the same record ids the constructor
	 * reads.
	 */
	public static void saveScores()
	{
		if (recordStore == null) recordStore = new SaveStore("MyGameRMS");
		recordStore.open();

		// An existing store is updated in place with setRecord at ids 1 + 2i and 2 + 2i.
		// DataOutputStream encodes each value: an int as four bytes and a name in writeUTF's
		// length-prefixed form.
		if (recordStore.hasRecords())
		{
			// Overwrite the existing score and name records
			for (int i=0;i < highScores.length;i++)
			{
				ByteArrayOutputStream scoreBytes = new ByteArrayOutputStream();
				DataOutputStream scoreOut = new DataOutputStream(scoreBytes);
				try
				{
					// A failure on one record is only printed and the loop goes on, so the other
					// entries are still written.
					scoreOut.writeInt(highScores[i]);
					byte[] data = scoreBytes.toByteArray();
					recordStore.store.setRecord(1 + (i << 1), data, 0, data.length);
					scoreOut.close();
					scoreBytes.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
				catch (RecordStoreNotOpenException ex)
				{
					ex.printStackTrace();
				}
				catch (InvalidRecordIDException ex)
				{
					ex.printStackTrace();
				}
				catch (RecordStoreFullException ex)
				{
					ex.printStackTrace();
				}
				catch (RecordStoreException ex)
				{
					ex.printStackTrace();
				}

				ByteArrayOutputStream nameBytes = new ByteArrayOutputStream();
				DataOutputStream nameOut = new DataOutputStream(nameBytes);
				try
				{
					nameOut.writeUTF(highScoreNames[i]);
					byte[] data = nameBytes.toByteArray();
					recordStore.store.setRecord(2 + (i << 1), data, 0, data.length);
					nameOut.close();
					nameBytes.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
				catch (RecordStoreNotOpenException ex)
				{
					ex.printStackTrace();
				}
				catch (InvalidRecordIDException ex)
				{
					ex.printStackTrace();
				}
				catch (RecordStoreFullException ex)
				{
					ex.printStackTrace();
				}
				catch (RecordStoreException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else
		{
			// An empty store is filled by appending the score and then the name for each entry in
			// order. The record store numbers a new store's records from 1, so this order puts
			// entry i's score at 1 + 2i and its name at 2 + 2i, as the constructor expects.
			for (int i=0;i < highScores.length;i++)
			{
				recordStore.writeInt(highScores[i]);
				recordStore.writeString(highScoreNames[i]);
			}
		}
	}

	/**
	 * Draws the current state, then increments frame, which drives the loading progress and the
	 * menu animations.
	 */
	public final void paintScreen()
	{
		// Every state starts with the whole screen as the clip, because the cases below narrow the
		// clip to draw single sprite frames.
		this.gc.setClip(0, 0, this.width, this.height);// Set clip- Button

		switch (this.getState())
		{

			case MENU_STATE_START_LOADING: // Loading State
			{
				// progress grows by 7 per painted frame and is passed to drawProgressBar, which
				// returns true once the bar is complete.
				int progress = frame * 7;

				this.gc.setClip(0, 0, this.width, this.height);
				this.gc.setColor(0xFFFFFF);
				this.gc.fillRect(0, 0, this.width, this.height);

				if (this.loadingImage1 == null)
				{
					this.loadingImage1 = GameState.loadImage(this.loadingImage1, "/Loading1.png");
				}
				this.loadingImage2 = GameState.loadImage(this.loadingImage2, "/Loading2.png");

				// The logo's bottom edge sits at the screen's vertical centre. The 12-pixel bar
				// starts 5 pixels below it, with the caption image directly under the bar.
				int logoX = this.width / 2 - this.loadingImage1.getWidth() / 2;
				int logoY = this.height / 2 - this.loadingImage1.getHeight();
				this.gc.drawImage(this.loadingImage1, logoX, logoY, Graphics.TOP | Graphics.LEFT);

				int barY = this.height / 2 + 5;
				boolean loaded = GameState.drawProgressBar(this.gc, logoX, barY, this.loadingImage1.getWidth(), 12, progress);
				barY += 12;

				int textX = this.width / 2 - this.loadingImage2.getWidth() / 2;
				this.gc.drawImage(this.loadingImage2, textX, barY, Graphics.TOP | Graphics.LEFT);

				// Once the bar is full, the main menu opens, frame restarts for the animations and
				// input is unlocked.
				if (loaded)
				{
					setState(MENU_STATE_MAIN_MENU_SCREEN);
					frame = 0;
					locked = false;
				}

				// Load the menu images once
				if (this.mainMenuImage == null)
				{
					// The set loads during the first loading frame, long before the bar completes.
					// mainMenuImage marks the whole set, so after releaseImages clears it, the
					// next loading state loads the set again.
					this.mainMenuImage = GameState.loadImage(this.mainMenuImage, "/MenuRes/MainMenu.png");
					this.backgroundImage = GameState.loadImage(this.backgroundImage, "/MenuRes/MenuSetting.png");
					this.panelImage = GameState.loadImage(this.panelImage, "/MenuRes/MenuSetting1.png");
					this.catImage = GameState.loadImage(this.catImage, "/MenuRes/MainMenuAct1.png");
					this.bubbleImage = GameState.loadImage(this.bubbleImage, "/MenuRes/MainMenuAct2.png");
					this.arrowheadImage = GameState.loadImage(this.arrowheadImage, "/MenuRes/MainMenuChooseArrowhead.png");
					this.titleImage = GameState.loadImage(this.titleImage, "/MenuRes/MenuStr.png");
					this.settingPanelImage = GameState.loadImage(this.settingPanelImage, "/MenuRes/ChooseSetting.png");
					this.optionStripImage = GameState.loadImage(this.optionStripImage, "/MenuRes/ImageStr.png");
					this.leftSoftKeyImage = GameState.loadImage(this.leftSoftKeyImage, "/MenuRes/LeftSoftIm.png");
					this.rightSoftKeyImage = GameState.loadImage(this.rightSoftKeyImage, "/MenuRes/RightSoftIm.png");
					this.highlightBarImage = GameState.loadImage(this.highlightBarImage, "/MenuRes/ChooseBar.png");
				}
			} break;

			case MENU_STATE_MAIN_MENU_SCREEN: // Menu State 
			{
				this.gc.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);//Draw Background in menu

				//Draw Main menu
				int menuImageX = this.width / 2 - mainMenuImage.getWidth() / 2;
				int menuImageY = this.mainMenuY;//Y  Offset

				this.gc.drawImage(mainMenuImage, menuImageX, menuImageY, Graphics.TOP | Graphics.LEFT);

				// Menu - Strip
				int stripW = titleImage.getWidth();
				// titleImage stacks all six menu titles vertically, and one strip is stripH tall.
				int stripH = titleImage.getHeight() / this.menuCount;

				int stripX = this.width / 2 - stripW / 2;// Center X
				// The title strip sits 2 pixels above the bottom of the main-menu image.
				int stripY = menuImageY + mainMenuImage.getHeight() - stripH - 2;
				
				//Draw Move option menu string on Menu
				this.gc.setClip(stripX, stripY, stripW, stripH);//Set Clip Allow draw string
				// Only one title shows because the clip is one strip high and the sheet is shifted
				// up by cursor × stripH. With stripH 20 and cursor 3, the sheet is drawn 60 pixels
				// higher, which exposes the fourth title.
				this.gc.drawImage(titleImage, stripX, stripY- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);// CHose Option

				// Arrow
				int arrowX, arrowY, arrowW, arrowH;

				// arrowheadImage holds four frames side by side. The left arrow shows frame 0, or
				// frame 2 when arrowDir is 1. The right arrow shows frame 1, or frame 3 when
				// arrowDir is 2, as the x shifts below select.
				arrowW = arrowheadImage.getWidth()/4;//Get arrowhead 1/4

				arrowH = arrowheadImage.getHeight();

				arrowX = stripX - arrowW;

				arrowY = stripY + (stripH/2 - arrowH/2);
				
				//Arrow on left
				this.gc.setClip(arrowX, arrowY, arrowW, arrowH);

				if(this.arrowDir == 1)
					this.gc.drawImage(arrowheadImage, arrowX - arrowW * 2, arrowY, Graphics.TOP | Graphics.LEFT);
				
				else 
					this.gc.drawImage(arrowheadImage, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);			
				
				//Arrow On Right
				arrowX = arrowX + (arrowW+stripW);

				this.gc.setClip(arrowX, arrowY, arrowW, arrowH);

				if(this.arrowDir == 2)
				{
					this.gc.drawImage(arrowheadImage, arrowX - arrowW * 3, arrowY, Graphics.TOP | Graphics.LEFT);
				}
				
				else 
				{
					this.gc.drawImage(arrowheadImage, arrowX - arrowW, arrowY, Graphics.TOP | Graphics.LEFT);	
				}
					

				// Cat with animation
				int catW, catH;// W,H of a cat frame

				int catY;// Y on screen
				
				//Draw Bubble
				int bubbleW,bubbleH;
				
				
				bubbleW = bubbleImage.getWidth()/3;//Only 3 Frame of bubble animation
				
				bubbleH = bubbleImage.getHeight();
				
				this.gc.setClip(this.bubbleX, this.bubbleY, bubbleW, bubbleH);
				
				// Both animations follow the shared frame counter: the bubble steps through its
				// three frames on every sixth paint and the cat through its four frames on every
				// fourth. Frame 0 counts, so both advance on the first paint after loading.
				if(this.frame % 6 == 0)//Change frame every 6 ticks
				{
					this.bubbleFrame++;
				
					this.bubbleFrame = (this.bubbleFrame > 2) ? 0 : this.bubbleFrame;// Three frames of Bubble
					
				}
				// This uses the same sprite-sheet technique as the title: the clip is one frame
				// wide and the sheet is drawn shifted left by frame × width.
				this.gc.drawImage(bubbleImage, this.bubbleX-this.bubbleFrame*bubbleW ,this.bubbleY, Graphics.TOP | Graphics.LEFT);//Only one image bubble/Frame

				catW = catImage.getWidth() / 4;//4 frame

				catH = catImage.getHeight();

				if ((this.frame % 4) == 0)// Change frame every 4 ticks
				{
					this.catFrame++;	

					if (this.catFrame > 3)
					{
						this.catFrame = 0;
					}
				}
				
				// The cat stands on the bottom edge with a margin of one thirty-second of the
				// screen height, which is 10 pixels on a 320-pixel screen.
				catY = this.height - catH - this.height / 32;
				this.gc.setClip(this.catX, catY, catW, catH);// Set Clip De ko ghi de
				
				this.gc.drawImage(catImage, this.catX - this.catFrame * catW, catY, Graphics.TOP | Graphics.LEFT);// Draw Cat

			} break;

			case MENU_STATE_CREDITS_SCREEN: 
			{
				// Dialog
				this.gc.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

				int panelX = this.width / 2 - this.panelImage.getWidth() / 2;

				int panelY = this.topY;

				GameState.resetClip(this.gc);
				this.gc.drawImage(this.panelImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);// Draw this.panelImage

				// String over panel image
				// Menu

				int stripW = titleImage.getWidth();
				int stripH = titleImage.getHeight() / this.menuCount;

				int stripX = this.width / 2 - stripW / 2;// Center X
				int stripY = panelY + 5;
				this.gc.setClip(stripX, stripY, stripW, stripH);
				// Sub-screens show the title of the main-menu item that opened them, cut from the
				// same strip sheet as the main menu.
				this.gc.drawImage(titleImage, stripX, stripY	- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);

				// Text Text
				int textX = this.width / 2 - this.panelImage.getWidth() / 2 + 8;

				int textY = stripY + stripH;
				int textW = this.panelImage.getWidth() - 5;
				// The text area is the panel minus 5 pixels each way, less the height of the title
				// strip.
				int textH = this.panelImage.getHeight() - 5 - stripH;

				if (this.creditsLines == null)
				{
					this.creditsLines = GameState.wrapText(this.creditsText, this.font, textW, " ");
				}
				// Each line takes the font height plus 2 pixels, and one line fewer than fits is
				// shown. A 120-pixel area with 13-pixel lines gives 120 / 13 = 9, so 8 lines show.
				this.visibleLines = textH / (this.font.getHeight() + 2)	- 1;

				// endLine is capped at the list size, so a short text shows all its lines and the
				// loop never reads past the end.
				int endLine = (this.visibleLines + this.scrollOffset >= this.creditsLines.size()) ? this.creditsLines.size()
						: this.visibleLines + this.scrollOffset;

				GameState.resetClip(this.gc);

				this.gc.setColor(0x00000000);
				for (int i = this.scrollOffset; i < endLine; i++)
				{
					String line = (String) this.creditsLines.elementAt(i);

					this.gc.drawString(line, textX, textY, Graphics.TOP | Graphics.LEFT);
					textY = textY + (this.font.getHeight() + 2);
				}

				GameState.resetClip(this.gc);

				stripX = this.width / 2 - scrollArrowWidth / 2;
				stripY = panelY + this.panelImage.getHeight() - scrollArrowHeight*2 - 6;
				// The up arrow appears when lines are hidden above. The down arrow depends only on
				// whether the text is longer than the number of visible lines.
				if (this.scrollOffset > 0)
				{
					GameState.drawArrow(this.gc, stripX, stripY, scrollArrowWidth, scrollArrowHeight, 0xFFFF0000, 2);
				}
				if (this.visibleLines < this.creditsLines.size())
				{
					stripY = panelY + this.panelImage.getHeight()- scrollArrowHeight - 4;
					GameState.drawArrow(this.gc, stripX, stripY, scrollArrowWidth, scrollArrowHeight, 0xFFFF0000, 3);
				}

				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, -1, 0);
			}
			break;

			case MENU_STATE_HELP_SCREEN: 
			{

				// Same layout and line arithmetic as the credits screen, using helpLines and the
				// help text.
				this.gc.drawImage(backgroundImage, 0, 0, Graphics.TOP| Graphics.LEFT);

				// Dialog
				int panelX = this.width / 2 - this.panelImage.getWidth() / 2;

				int panelY = this.topY;

				GameState.resetClip(this.gc);
				this.gc.drawImage(this.panelImage, panelX, panelY, Graphics.TOP| Graphics.LEFT);// Draw this.panelImage

				// String over panel image
				// Menu

				int stripW = titleImage.getWidth();
				int stripH = titleImage.getHeight() / this.menuCount;

				int stripX = this.width / 2 - stripW / 2;// Center X
				int stripY = panelY + 5;
				this.gc.setClip(stripX, stripY, stripW, stripH);
				this.gc.drawImage(titleImage, stripX, stripY	- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);

				// Text Text
				int textX = this.width / 2 - this.panelImage.getWidth()	/ 2 + 8;

				int textY = stripY + stripH;
				int textW = this.panelImage.getWidth() - 5;
				int textH = this.panelImage.getHeight() - 5 - stripH;

				if (this.helpLines == null)
				{
					this.helpLines = GameState.wrapText(this.helpText, this.font	, textW, " ");
				}
				this.visibleLines = textH / (this.font.getHeight() + 2) - 1;

				int endLine = (this.visibleLines + this.scrollOffset >= helpLines	.size()) ? helpLines.size(): this.visibleLines + this.scrollOffset;

				GameState.resetClip(this.gc);
				this.gc.setColor(0x00000000);
				for (int i = this.scrollOffset; i < endLine; i++)
				{
					String line = (String) this.helpLines.elementAt(i);

					this.gc.drawString(line, textX, textY, Graphics.TOP	| Graphics.LEFT);
					textY = textY + (this.font.getHeight() + 2);
				}
				
				stripX = this.width / 2 - scrollArrowWidth / 2;
				stripY = panelY + this.panelImage.getHeight() - scrollArrowHeight*2 - 6;
				
				if (this.scrollOffset > 0)
				{
					GameState.drawArrow(this.gc, stripX, stripY, scrollArrowWidth, scrollArrowHeight, 0xFFFF0000, 2);
				}
				if (this.visibleLines < this.helpLines.size())
				{
					stripY = panelY + this.panelImage.getHeight()- scrollArrowHeight - 4;
					GameState.drawArrow(this.gc, stripX, stripY, scrollArrowWidth, scrollArrowHeight, 0xFFFF0000, 3);
				}

				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, -1, 0);
				
			}
			break;	

			case MENU_STATE_OPTION_SCREEN://Option Screen
			{
				int highlightOpY = 0;
				int highlightOpX = 0;
				
				this.gc.drawImage(backgroundImage, 0, 0, Graphics.TOP| Graphics.LEFT);
				
				// Menu in Title
				int stripW = titleImage.getWidth();
				int stripH = titleImage.getHeight() / this.menuCount;

				int stripX = this.width / 2 - stripW / 2;// Center X
				int stripY = this.titleY;
				this.gc.setClip(stripX, stripY, stripW, stripH);

				this.gc.drawImage(titleImage, stripX, stripY- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);
				
				//Draw Option Setting Panel
				stripX = this.width / 2 - this.settingPanelImage.getWidth() / 2;
				// The setting panel is centred on the screen, and the first highlight position
				// sits highlightOffset below its top.
				stripY = this.height / 2 - this.settingPanelImage.getHeight() / 2;
				GameState.resetClip(this.gc);	
				
				this.gc.drawImage(this.settingPanelImage, stripX, stripY, Graphics.TOP| Graphics.LEFT);
				
				int highlightW = this.highlightBarImage.getWidth();
				
				highlightOpY = stripY + this.highlightOffset;
				
				highlightOpX = this.width / 2 - highlightW / 2;
				
				// optionStripImage is 7 strips tall, so one item row is its height divided by 7.
				stripH = this.optionStripImage.getHeight() / 7;
			
				
				// The bar moves by one row pitch, itemSpacing plus the strip height, per cursor
				// step. The items below use the same pitch, so the bar stays behind the selected
				// item.
				this.gc.drawImage(this.highlightBarImage, highlightOpX, highlightOpY + this.optionCursor * (this.itemSpacing + stripH),  Graphics.TOP | Graphics.LEFT);
				
				//Draw Option
				stripW = this.optionStripImage.getWidth()/2;// Decrease Itemwidth
		
				stripX = this.width / 2 - stripW / 2;
				
				// The first item is centred vertically on the bar's first position.
				stripY = highlightOpY + (this.highlightBarImage.getHeight()/2 - stripH/2);

				for (int i = 0; i < this.menuOptionIndices[0].length; i++)
				{
					boolean highlighted = false;
					
					if (i == this.optionCursor) highlighted = true;
					
					// drawOption receives the strip count 7, the strip index from
					// menuOptionIndices and whether this row is the selected one.
					GameState.drawOption(this.gc, this.optionStripImage, stripX, stripY , 7	, menuOptionIndices[0][i], highlighted);
					
					stripY = stripY + (stripH + this.itemSpacing);
				}
				
				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, 0, 0);		
							
			}
			break;
			
			case MENU_STATE_HIGHSCORE_SCREEN: // High score table
			{
				// The Leader board shows the in-memory table: the stored one read when the menu
				// was made, as addScore may have changed it since.

				// Background
				this.gc.drawImage(backgroundImage, 0, 0, Graphics.TOP| Graphics.LEFT);// Draw Main
				
				// Dialog
				int panelX = this.width / 2 - this.panelImage.getWidth() / 2;
				int panelY = this.topY;

				GameState.resetClip(this.gc);
				this.gc.drawImage(this.panelImage, panelX, panelY, Graphics.TOP| Graphics.LEFT);										

				// Menu in Title
				int stripW = titleImage.getWidth();
				int stripH = titleImage.getHeight() / this.menuCount;

				int stripX = this.width / 2 - stripW / 2;// Center X
				int stripY = panelY + 5;
				this.gc.setClip(stripX, stripY, stripW, stripH);

				this.gc.drawImage(titleImage, stripX, stripY- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);
				
				//draw BoardScore
				GameState.resetClip(this.gc);	
				
				this.gc.setColor(0x00000000);
				
				stripY = stripY + stripH + 2;
				stripX = panelX;
				// The table width is the screen width minus equal margins equal to the panel's
				// left edge, split into three equal columns.
				stripW = this.width - 2*stripX;
				
				int columnWidth = stripW / 3;
				int textX = 0;

				for (int i = 0; i < scoreHeaders.length; i++)
				{
					textX = this.font.stringWidth(scoreHeaders[i]);

					// Each heading is centred in its column. With 60-pixel columns, a 20-pixel
					// word in column 1 is drawn at stripX + 60 + 30 - 10.
					textX = stripX + i * columnWidth + columnWidth / 2 - textX / 2;

					this.gc.drawString(scoreHeaders[i], textX, stripY,Graphics.TOP | Graphics.LEFT);
				}

				// Height left for the score rows
				stripH = this.panelImage.getHeight() - 2*this.font.getHeight() - 2 - stripH;

				// Items
				stripW = this.panelImage.getWidth();

				// Rows are one font height each with no extra spacing, and endItem stops the loop
				// at the table's length.
				this.visibleLines = stripH / this.font.getHeight();

				stripY = stripY + this.font.getHeight();// row ten col
				int endItem = (this.visibleLines + this.scrollOffset > highScores.length) ? highScores.length: this.visibleLines + this.scrollOffset;
				
				for (int c = this.scrollOffset; c < endItem; c++)
				{
					// The band stays on this row every time the leaderboard is drawn, until
					// addScore places another score.
					if(c == newScoreRow)
					{
						this.gc.setColor(0x0000FF00);	
						this.gc.fillRect(stripX,stripY, stripW-2,this.font.getHeight());
					}
					this.gc.setColor(0x00FF0000);
					
					// The rank shown is c + 1, so the best score appears as 1.
					textX = this.font.stringWidth((c + 1) + "");
					textX = stripX + columnWidth / 2 - textX / 2;

					this.gc.drawString((c + 1) + "", textX, stripY,Graphics.TOP | Graphics.LEFT);

					// Cot Value
					textX = this.font.stringWidth(highScoreNames[c]);// draw highscore at position c
					textX = stripX + columnWidth + columnWidth / 2 - textX / 2;

					this.gc.drawString(highScoreNames[c], textX,stripY, Graphics.TOP | Graphics.LEFT);

					textX = this.font.stringWidth(highScores[c] + "");

					textX = stripX + 2 * columnWidth + columnWidth / 2 - textX / 2;

					this.gc.drawString(highScores[c] + "", textX, stripY,Graphics.TOP | Graphics.LEFT);

					stripY = stripY + this.font.getHeight();
				}
				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, -1, 0);							
			}break;
			case MENU_STATE_EXIT_SCREEN: // Exit screen
			{
				// exitImage is loaded here when needed rather than with the set loaded by the
				// loading state.
				this.exitImage = GameState.loadImage(this.exitImage, "/MenuRes/Exit.png");

				int stripX = 0;
				// Background
				this.gc.drawImage(backgroundImage, 0, 0,Graphics.TOP	| Graphics.LEFT);

				// Image
				stripX = this.width / 2 - this.exitImage.getWidth() / 2;
				
				this.gc.drawImage(exitImage, stripX, 5, Graphics.TOP| Graphics.LEFT);
								
				GameState.drawSoftKeys(this.gc, true, leftSoftKeyImage, rightSoftKeyImage, 0,0);						
			}
			break;
			
			// Same layout as the option screen, with items from row 1 of menuOptionIndices.
			// Because the cursor only reaches rows 1 and 2, the highlight never sits on the first
			// item.
			case MENU_STATE_SOUND_SETTING://State Sound Setting
			{	
				int highlightOpY = 0;
				int highlightOpX = 0;
				
				this.gc.drawImage(backgroundImage, 0, 0, Graphics.TOP| Graphics.LEFT);
				
				// Menu in Title
				int stripW = titleImage.getWidth();
				int stripH = titleImage.getHeight() / this.menuCount;

				int stripX = this.width / 2 - stripW / 2;// Center X
				int stripY = this.titleY;
				this.gc.setClip(stripX, stripY, stripW, stripH);

				this.gc.drawImage(titleImage, stripX, stripY- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);	
				
				//Draw Panel option
				stripX = this.width / 2 - this.settingPanelImage.getWidth()/2;
				stripY = this.height/2 - this.settingPanelImage.getHeight()/2;
				GameState.resetClip(this.gc);										
				this.gc.drawImage(this.settingPanelImage, stripX, stripY, Graphics.TOP| Graphics.LEFT);
				
				//Dranw highlight bar behide a option
				
				int highlightW = this.highlightBarImage.getWidth();
				
				highlightOpY = stripY + this.highlightOffset;
				
				highlightOpX = this.width / 2 - highlightW / 2;
				
				stripH = this.optionStripImage.getHeight() / 7;
			
				
				this.gc.drawImage(this.highlightBarImage, highlightOpX, highlightOpY + this.optionCursor * (this.itemSpacing + stripH),  Graphics.TOP | Graphics.LEFT);
				
				
				//Draw Option
				stripW = this.optionStripImage.getWidth()/2;// Decrease Itemwidth
		
				stripX = this.width / 2 - stripW / 2;
				
				stripY = highlightOpY + (this.highlightBarImage.getHeight()/2 - stripH/2);

				for (int i = 0; i < this.menuOptionIndices[1].length; i++)
				{
					boolean highlighted = false;
					
					if (i == this.optionCursor) highlighted = true;
					
					GameState.drawOption(this.gc, this.optionStripImage, stripX, stripY , 7	, menuOptionIndices[1][i], highlighted);
					
					stripY = stripY + (stripH + this.itemSpacing);
				}
				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, 0, 0);					
				
				
			}
			break;
			
			case MENU_STATE_LEVEL_SETTING://State set level
			{
				this.numberImage = GameState.loadImage(this.numberImage,"/GameRes/Number.png");
				this.smallArrowImage = GameState.loadImage(this.smallArrowImage,	"/MenuRes/Arrowhead_Small.png");

				int stripW = 0, stripH = 0;
				int stripX = 0, stripY = 0;				
				
				// Background
				this.gc.drawImage(this.backgroundImage, 0, 0, Graphics.TOP	| Graphics.LEFT);// Draw Main
				
				// Menu in Title
				stripW = titleImage.getWidth();
				stripH = titleImage.getHeight() / this.menuCount;

				stripX = this.width / 2 - stripW / 2;// Center X
				stripY = this.titleY;
				this.gc.setClip(stripX, stripY, stripW, stripH);

				this.gc.drawImage(titleImage, stripX, stripY	- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);

				// Level Drawn
				stripX = this.width / 2 - this.settingPanelImage.getWidth()/ 2;
				stripY = this.height/2 - this.settingPanelImage.getHeight()/2;				
				GameState.resetClip(this.gc);										
				this.gc.drawImage(this.settingPanelImage, stripX, stripY, Graphics.TOP| Graphics.LEFT);
									
				stripW = optionStripImage.getWidth()/2;
				stripH = optionStripImage.getHeight()/7;
				
				stripX = this.width/2 - stripW/2;
				// The level item sits a tenth of the screen height below the panel's top. The
				// number sits a further tenth of the height plus one strip below that.
				stripY = stripY + this.height/10;
				
				GameState.drawOption(this.gc, this.optionStripImage,stripX , stripY, 7, 1, false);//Level bar
				
				//Drawn number
				
				int digitW = this.numberImage.getWidth()/10;// Width of one digit
				
				// This works out to the screen's horizontal centre, which is the x passed to
				// drawNumber.
				stripX = this.width / 2 - digitW / 2 + digitW/2;
				
				stripY =  stripY + (this.height/10 + stripH);
				
				GameState.drawNumber(this.gc, this.numberImage, selectedLevel, stripX,stripY);
				
				//drawSelectLevelIndicator
				stripW = this.smallArrowImage.getWidth()/2;
				stripH = this.smallArrowImage.getHeight();	
				
				// Each arrow's inner edge sits 10 pixels beyond half a digit width per digit. With
				// 12-pixel digits, level 7 puts the arrows 16 pixels from the centre and level 12
				// puts them 22 pixels away, moving them outward for two-digit levels.
				int arrowX = stripX - (stripW + digitW/2*((selectedLevel/10) + 1) + 10);//New stripX
				
				// smallArrowImage holds two frames side by side. The left arrow shows the first
				// frame, and the right arrow, drawn shifted left by one frame width, shows the
				// second.
				this.gc.setClip(arrowX, stripY, stripW, stripH);
				
				this.gc.drawImage(this.smallArrowImage, arrowX, stripY, Graphics.TOP|Graphics.LEFT);
				
				arrowX = stripX + (digitW/2*((selectedLevel/10) + 1) + 10);
				
				this.gc.setClip(arrowX, stripY, stripW, stripH);
				
				this.gc.drawImage(this.smallArrowImage, arrowX  - stripW, stripY, Graphics.TOP|Graphics.LEFT);
				
				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, 0,	0);						
								
			}
			break;
			case MENU_STATE_MID_GAME_MENU://State Mid Game MENU
			{
				// Loads the images this state draws here, so the pause menu does not rely on the
				// loading state having run first.
				this.backgroundImage = GameState.loadImage(this.backgroundImage,"/MenuRes/MenuSetting.png");						
				this.titleImage = GameState.loadImage(this.titleImage,"/MenuRes/MenuStr.png");
				this.settingPanelImage = GameState.loadImage(this.settingPanelImage, "/MenuRes/ChooseSetting.png");											
				this.highlightBarImage = GameState.loadImage(this.highlightBarImage,"/MenuRes/ChooseBar.png");	
				this.optionStripImage = GameState.loadImage(this.optionStripImage,"/MenuRes/ImageStr.png");
				this.leftSoftKeyImage = GameState.loadImage(this.leftSoftKeyImage,"/MenuRes/LeftSoftIm.png");
				this.rightSoftKeyImage = GameState.loadImage(this.rightSoftKeyImage,"/MenuRes/RightSoftIm.png");
				this.stopMenuImage = GameState.loadImage(this.stopMenuImage,"/MenuRes/StopMenuStr.png");
				
				int highlightOpY = 0;
				int highlightOpX = 0;
				
				this.gc.drawImage(backgroundImage, 0, 0, Graphics.TOP| Graphics.LEFT);
				
				//Title image
				highlightOpX = this.width / 2 - this.stopMenuImage.getWidth()/2;
				
				highlightOpY = this.titleY;
				
				this.gc.drawImage(this.stopMenuImage, highlightOpX, highlightOpY, Graphics.TOP | Graphics.LEFT);
				
				//Draw Option Panel
				int stripW = 0, stripH = 0;
				int stripX = 0, stripY = 0;
				
				
				stripX = this.width / 2 - this.settingPanelImage.getWidth() / 2;
				stripY = this.height / 2 - this.settingPanelImage.getHeight() / 2;
				GameState.resetClip(this.gc);									
				this.gc.drawImage(this.settingPanelImage, stripX, stripY, Graphics.TOP| Graphics.LEFT);
				
				//Draw highlight
				
				int highlightW = this.highlightBarImage.getWidth();
				
				highlightOpY = stripY + this.highlightOffset;
				
				highlightOpX = this.width / 2 - highlightW / 2;
				
				stripH = this.optionStripImage.getHeight() / 7;
			
				
				this.gc.drawImage(this.highlightBarImage, highlightOpX, highlightOpY + this.optionCursor * (this.itemSpacing + stripH),  Graphics.TOP | Graphics.LEFT);
				
				//Draw Option
				stripW = this.optionStripImage.getWidth()/2;// Decrease Itemwidth
				
				stripX = this.width / 2 - stripW / 2;
				
				stripY = highlightOpY + (this.highlightBarImage.getHeight()/2 - stripH/2);

				for (int i = 0; i < this.menuOptionIndices[1].length; i++)
				{
					boolean highlighted = false;
					
					if (i == this.optionCursor) highlighted = true;
					
					GameState.drawOption(this.gc, this.optionStripImage, stripX, stripY , 7	, menuOptionIndices[2][i], highlighted);
					
					stripY = stripY + (stripH + this.itemSpacing);
				}
							
				
				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, 0, 0);							
			}
			break;	
			case MENU_STATE_VOLUME_OPTION://Select Volume state
			{
				int stripW = 0, stripH = 0;
				int stripX = 0, stripY = 0;
				
				this.volumeImage = GameState.loadImage(this.volumeImage, "/MenuRes/VolumeIm.png");						
				this.smallArrowImage = GameState.loadImage(this.smallArrowImage, "/MenuRes/Arrowhead_Small.png");						
				// Background
				this.gc.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);// Draw Main
				
				// Menu in Title
				stripW = titleImage.getWidth();
				stripH = titleImage.getHeight() / this.menuCount;

				stripX = this.width / 2 - stripW / 2;// Center X
				stripY = this.titleY;
				this.gc.setClip(stripX, stripY, stripW, stripH);

				this.gc.drawImage(titleImage, stripX, stripY	- this.menuCursor * stripH, Graphics.TOP | Graphics.LEFT);
								
				//Draw Panel option
				stripX = this.width / 2 - this.settingPanelImage.getWidth() / 2;
				stripY = this.height / 2 - this.settingPanelImage.getHeight() / 2;
				GameState.resetClip(this.gc);									
				this.gc.drawImage(this.settingPanelImage, stripX, stripY, Graphics.TOP| Graphics.LEFT);
				
				//Draw Option sound on
				
				stripW = optionStripImage.getWidth()/2;
				
				stripX = this.width/2 - stripW/2;
				stripY = stripY + this.height/10;
				
				GameState.drawOption(this.gc, this.optionStripImage,stripX , stripY, 7, 0, false);// SOund option
								
				//Draw Level Volume
				
				stripW = this.volumeImage.getWidth();
				
				stripH = this.volumeImage.getHeight()/2;	
				
				// The six-segment bar is centred: its left edge is three segment widths left of
				// the screen centre.
				stripX = this.width / 2 - stripW * 6 / 2;
				
				int startX = stripX;// Left edge of the volume bar
				
				stripY = stripY + (this.height/20+ optionStripImage.getHeight()/7);
				
				int barY = stripY;
				
				// volumeImage stacks two segment looks. Segments with i < volume / 20 show the
				// sheet's lower half and the rest show its upper half, so a volume of 70 gives 3
				// of the first kind and 120 gives all 6.
				for(int i = 0;i<6;i++)
				{
					if(i<GameState.volume/20)
					{
						this.gc.setClip(stripX, stripY, stripW, stripH);
						
						this.gc.drawImage(volumeImage, stripX, stripY - stripH, Graphics.TOP|Graphics.LEFT);					
					}
					else
					{
						this.gc.setClip(stripX, stripY, stripW, stripH);
						
						this.gc.drawImage(volumeImage, stripX, stripY, Graphics.TOP|Graphics
								.LEFT);	
					}
					
					stripX = stripX + stripW;
				}
				
				//Draw select arrow
				stripW = this.smallArrowImage.getWidth()/2;
				stripH = this.smallArrowImage.getHeight();	
				
				// The arrows are centred on a segment, because volumeImage height / 4 is half of
				// one segment's height.
				stripY = barY + (this.volumeImage.getHeight()/4 - this.smallArrowImage.getHeight()/2);//Update NEw Y
				
				int arrowX = startX - (stripW + 2);
				
				// After the loop, stripX is the bar's right edge, so the right arrow starts 2
				// pixels past it.
				stripX = stripX + 2;
				
				this.gc.setClip(arrowX, stripY, stripW, stripH);
				
				this.gc.drawImage(this.smallArrowImage, arrowX, stripY, Graphics.TOP|Graphics.LEFT);
				
				this.gc.setClip(stripX, stripY, stripW, stripH);
				
				this.gc.drawImage(this.smallArrowImage, stripX - stripW, stripY, Graphics.TOP|Graphics.LEFT);
								
				GameState.drawSoftKeys(this.gc, GameState.softKeyFlag, leftSoftKeyImage, rightSoftKeyImage, 0, 0);									
			}
			break;
		}
		// frame counts paints in every state, so the cat, the bubble and the loading bar advance
		// only while this screen is being painted.
		frame++;		
	}

	/**
	 * Inserts score and playerName above the first entry they beat, shifts the lower entries down
	 * one slot and drops the last. An entry with an equal score stays above the new one. With
	 * scores 100, 80 and 50 and a score of 80, the new entry goes to index 2 and 50 falls off. A
	 * score that beats no entry leaves both the table and newScoreRow unchanged.
	 */
	public static void addScore()
	{
		for(int i = 0;i < highScores.length;i++)
		{
			if(score > highScores[i])
			{
				System.out.println("taxisScore");
				int movedScore = highScores[i];
				String movedName = highScoreNames[i];
				highScores[i] = score;
				highScoreNames[i] = playerName;
				newScoreRow = i;
				// This carries the displaced pair down the table one slot at a time; movedScore and
				// movedName always hold the entry that was just pushed out of the slot above.
				for(int j = i + 1;j < highScores.length;j++)
				{
					int nextScore = highScores[j];
					String nextName = highScoreNames[j];
					highScores[j] = movedScore;
					highScoreNames[j] = movedName;
					movedScore = nextScore;
					movedName = nextName;
				}
				// Only the first slot that qualifies is used. Without this return, the outer loop
				// would keep comparing against the shifted entries and write the score again lower
				// down.
				return;
			}
		}
	}

	/**
	 * Drops the menu images and the wrapped text so their memory can be reclaimed while another
	 * screen runs. backgroundImage acts as the marker, so a second call does nothing until the
	 * images have been loaded again.
	 */
	public final void releaseImages()
	{
		if(this.backgroundImage != null)
		{
			this.mainMenuImage = null;
			this.backgroundImage = null;
			this.panelImage = null;
			this.catImage = null;
			this.bubbleImage = null;
			this.arrowheadImage = null;
			this.titleImage = null;
			this.settingPanelImage = null;
			this.optionStripImage = null;
			this.leftSoftKeyImage = null;
			this.rightSoftKeyImage = null;
			this.highlightBarImage = null;
			this.smallArrowImage = null;
			this.volumeImage = null;
			this.stopMenuImage = null;
			this.loadingImage1 = null;
			this.loadingImage2 = null;		
			this.helpLines = null;
			this.creditsLines = null;
			// System.gc only requests a collection, and the images are freed only once nothing
			// else refers to them.
			System.gc();
		}

	}
}
