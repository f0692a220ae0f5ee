/*
 * Draws the game's full-screen canvas and passes key presses on to GameController. paint blacks
 * out the top and bottom bars and writes the title or help heading. It also writes a status value
 * chosen by the HUD mode, then hands the middle of the screen to game.dispatchDraw and lays a
 * stats overlay on top while help is open. Public helpers draw wrapped text panels, menus, a 3x3
 * item grid and character forms, and compute the next cursor position in those menus and grids.
 * Images are cut from sprite sheets on each request, and tone sounds are started and stopped
 * through a shared flag.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends FullCanvas so paint draws the whole display, soft-key rows included.
 */
public class GameScreen extends FullCanvas {

	/**
	 * Supplies the state read while drawing (money, stamina, item flags) and receives every
	 * forwarded key and the middle drawing pass; set once in the constructor.
	 */
	private GameController game = null;
	
	public static final int MODE_MENU = 0x01;
	public static final int MODE_ITEMS = 0x02;
	
	public static final int CMD_BACK = 0xBC4;
	public static final int CMD_SELECT = 0xBC5;
	
	public static final int PAGE_MAIN = 0x64;
	public static final int LABEL_EMPTY = 0x65;
	public static final int PAGE_ITEMS = 0x66;
	public static final int PAGE_STATS = 0x67;
	public static final int PAGE_MAP = 0x6B;
	public static final int PAGE_SAVE = 0x6F;
	public static final int PAGE_OPTIONS = 0x72;
	public static final int PAGE_QUIT = 0x74;
	public static final int PAGE_HELP = 0x75;
	public static final int PAGE_INFO = 0x76;
	public static final int PAGE_TALK = 0x77;
	
	public static final int FORM_ARIEL = 0x78;
	public static final int FORM_LUCIEN = 0x79;
	
	/**
	 * Items
	 */
	public static final int ACT_USE = 0x7A;
	public static final int ACT_EQUIP = 0x7B;
	public static final int ACT_DROP = 0x7d;
	public static final int ACT_INSPECT = 0x7e;

	/**
	 * Values for hudMode that paint compares against: HUD_CASH appends money to message 70,
	 * HUD_ENERGY appends stamina to message 71, and HUD_BLISS appends score to message 73.
	 */
	public static final int HUD_TITLE = 0x4A;
	public static final int HUD_CASH = 0x46;
	public static final int HUD_ENERGY = 0x47;
	public static final int HUD_TIME = 0x48;
	public static final int HUD_BLISS = 0x49;
	public static final int EVENT_OK = 0xFA0;
	public static final int EVENT_CANCEL = 0xFA1;
	public static final int EVENT_UP = 0xFA2;
	public static final int EVENT_DOWN = 0xFA3;
	public static final int EVENT_LEFT = 0xFA4;
	public static final int EVENT_RIGHT = 0xFA5;
	public static final int EVENT_PAGE_PREV = 0xFA6;
	public static final int EVENT_PAGE_NEXT = 0xFA7;
	public static final int EVENT_CONFIRM_A = 0xFA8;
	public static final int EVENT_CONFIRM_B = 0xFA9;
	public static final int EVENT_CONFIRM_C = 0xFAA;
	public static final int EVENT_CONFIRM_D = 0xFAB;
	public static final int EVENT_CONFIRM_E = 0xFAC;
	public static final int EVENT_ARIEL_STATE = 0x1388;
	public static final int EVENT_LUCIEN_STATE = 0x1389;
	public static final int EVENT_SCENE_A = 0x138A;
	public static final int EVENT_SCENE_B = 0x138B;
	public static final int EVENT_SCENE_C = 0x138C;
	public static final int EVENT_SCENE_D = 0x138D;
	public static final int EVENT_SCENE_E = 0x138E;
	public static final int EVENT_SCENE_F = 0x138F;
	public static final int EVENT_SCENE_G = 0x1390;
	public static final int EVENT_SCENE_H = 0x1391;
	public static final int EVENT_SCENE_I = 0x1392;
	public static final int EVENT_SCENE_J = 0x1393;
	public static final int EVENT_SCENE_K = 0x1394;
	public static final int EVENT_SCENE_L = 0x1395;
	public static final int EVENT_SCENE_M = 0x1396;
	public static final int EVENT_SCENE_N = 0x1397;
	public static final int EVENT_SCENE_O = 0x1398;
	public static final int EVENT_SCENE_P = 0x1399;
	public static final int EVENT_SCENE_Q = 0x139A;
	public static final int EVENT_SCENE_R = 0x139B;
	public static final int EVENT_SCENE_S = 0x139C;
	public static final int EVENT_SCENE_T = 0x139D;
	public static final int EVENT_SCENE_U = 0x139E;
	public static final int EVENT_SCENE_V = 0x139F;
	public static final int EVENT_SCENE_W = 0x13A0;
	public static final int EVENT_SCENE_X = 0x13A1;
	public static final int EVENT_SCENE_Y = 0x13A2;
	public static final int EVENT_SCENE_Z = 0x13A3;
	public static final int EVENT_SCENE_AA = 0x13A4;
	public static final int EVENT_SCENE_AB = 0x13A5;
	public static final int EVENT_SCENE_AC = 0x13A6;
	public static final int EVENT_SCENE_AD = 0x13A7;
	/**
	 * Colours are 0xRRGGBB values for Graphics.setColor(int). COLOR_BORDER fills the outer frame
	 * of each panel, COLOR_PANEL fills unselected cells, and COLOR_HIGHLIGHT fills the selected
	 * row or grid cell.
	 */
	public final int COLOR_PANEL = 0x60FF;
	public final int COLOR_BORDER = 0x9B6;
	public final int COLOR_HIGHLIGHT = 0x639EFF;
	private String title = null;
	private Image icon = null;
	/**
	 * Holds the value given to setMode; any value other than the HUD_* ones above leaves the
	 * status corner empty.
	 */
	private int hudMode = 0;
	/**
	 * When false, paint hides both the title and the status text, but the black bars, the icon and
	 * the help heading still draw.
	 */
	boolean showHud = true;
	/**
	 * Must be set by initFont before paint or any helper that measures text runs, since every
	 * width and line height is read from it.
	 */
	public Font font = null;
	/**
	 * True while the help overlay shows; paint then draws message 74 as the heading and a stats
	 * menu over the scene.
	 */
	boolean helpOpen = false;
/**
 * Items
 */
	public static final int ITEM_EMPTY = 0;
	public static final int ITEM_1 = 1;
	public static final int ITEM_2 = 2;
	public static final int ITEM_3 = 3;
	public static final int ITEM_4 = 4;
	public static final int ITEM_5 = 5;
	public static final int ITEM_6 = 6;
	public static final int ITEM_7 = 7;
	public static final int ITEM_8 = 8;
	public static final int ITEM_9 = 9;
	public static final int ITEM_10 = 10;
	public static final int ITEM_11 = 11;
	public static final int ITEM_12 = 12;
	public static final int ITEM_13 = 13;
	public static final int ITEM_14 = 14;
	public static final int ITEM_15 = 15;
	public static final int ITEM_16 = 16;
	public static final int ITEM_17 = 17;
	public static final int ITEM_18 = 18;
	public static final int ITEM_18_ALT = 18;
	public static final int ITEM_19 = 19;

	/**
	 * Built by loadForm from the item flags at that moment, with formId the id it was built for;
	 * drawForm only copies it, so loadForm has to run first and again after equipment changes.
	 */
	public Image formImage = null;
	public int formId = 0;
/**
 * Images
 */
	public final int MAP_IMAGE_ID = 1000;
	public final int LOCATION_IMAGE_ID = 1001;
	public final int TITLE_IMAGE_ID = 1002;
	public static final int CONVO_IMAGE_ID = 1004;
	public static final int CONVO_IMAGE_ID_ALT = 1005;
	public static final int HUG_IMAGE_ID = 1006;
	public static final int HUG_IMAGE_ID_ALT = 1007;
	public static final int AIRPORT_IMAGE_ID = 1008;
	public static final int AIRPORT_IMAGE_ID_ALT = 1009;
	final byte[][] soundData = {
	{ 2, 74, 58, 64, 4, 0, -17, 26, 78, 36, 40, 97, -122, -96, 113, 36, 40, 98, -90, 
	-112, 76, -124, 16, 66, 4, -32, -125, -112, 73, 56, -109, 65, 10, 16, -95, 58, -112, -127, 
	-92, 24, 33, 10, 32, -30, 82, 86, 4, 16, 66, 8, 57, 82, 16, 33, 67, 84, 
	49, 2, 20, 33, 67, 17, 33, 67, 80, 33, 3, 85, 56, -126, 12, 33, 4, -109, 
	-127, 6, 24, -87, 8, 16, -95, -120, -107, -119, 10, 16, -95, -124, 24, 1, 6, 16, -95, 
	56, -112, -95, -122, 26, -127, -60, -112, -95, -118, -102, 65, 50, 16, 65, 8, 19, -126, 14, 
	65, 36, -30, 77, 4, 40, 66, -124, -22, 66, 6, -112, 96, -124, 40, -125, -119, 73, 
	88, 16, 65, 8, 32, -27, 72, 64, -123, 13, 80, -60, 8, 80, -123, 12, 68, -123, 
	13, 64, -124, 13, 84, -30, 8, 48, -124, 18, 78, 4, 24, 98, -92, 32, 66, -122, 
	34, 86, 36, 40, 66, -122, 16, 96, 0, 0 },
	{ 2, 74, 58, 64, 4, 0, -17, 26, 78, 36, 40, 97, -122, -96, 113, 36, 40, 98, -90, 
	-112, 76, -124, 16, 66, 4, -32, -125, -112, 73, 56, -109, 65, 10, 16, -95, 58, -112, -127, 
	-92, 24, 33, 10, 32, -30, 82, 86, 4, 16, 66, 8, 57, 82, 16, 33, 67, 84, 
	49, 2, 20, 33, 67, 17, 33, 67, 80, 33, 3, 85, 56, -126, 12, 33, 4, -109, 
	-127, 6, 24, -87, 8, 16, -95, -120, -107, -119, 10, 16, -95, -124, 24, 1, 6, 16, -95, 
	56, -112, -95, -122, 26, -127, -60, -112, -95, -118, -102, 65, 50, 16, 65, 8, 19, -126, 14, 
	65, 36, -30, 77, 4, 40, 66, -124, -22, 66, 6, -112, 96, -124, 40, -125, -119, 73, 
	88, 16, 65, 8, 32, -27, 72, 64, -123, 13, 80, -60, 8, 80, -123, 12, 68, -123, 
	13, 64, -124, 13, 84, -30, 8, 48, -124, 18, 78, 4, 24, 98, -92, 32, 66, -122, 
	34, 86, 36, 40, 66, -122, 16, 96, 0, 0 },
	};
	/**
	 * Holds one Sound per soundData row while soundsPlaying is true; stopSounds nulls each slot
	 * and clears the flag.
	 */
	Sound[] sounds = null;
	boolean soundsPlaying = false;

	public GameScreen(GameController game) {
		this.game = game;
	}


	/**
	 * Small plain proportional system font; line heights and text widths in the wrapping, menu and
	 * HUD code all come from it.
	 */
	public void initFont() {
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMode(int mode) {
		this.hudMode = mode;
	}

	/**
	 * A failed load keeps the previous icon because the assignment never happens; an id that
	 * loadItemImage returns null for clears the icon, and paint then draws none.
	 */
	public void setIcon(int iconId) {
		try {
			icon = loadItemImage(iconId);
		} catch (IOException ioe) {
		}
	}

	/**
	 * Composes the character in layers on a fresh 58x95 image. For id 4008 the Ariel sheet is
	 * drawn 290 px to the left, so the 58 px column starting at x 290 becomes the base. Clipped
	 * bands from other columns then go on top for each owned item: medkit from column 0, map from
	 * column 1, key from column 2, and the weapon from column weaponId - 4003 (weaponId 4005 draws
	 * from x 116). Map and key share rows 28 to 42, so the key band, drawn later, covers the map
	 * band. Any other id uses the Lucien sheet's first column, with column armorId - 4009 drawn
	 * unclipped over it.
	 */
	public void loadForm(int id) {
		formImage = DirectUtils.createImage(58, 95, 0);
		formId = id;
		Graphics g = formImage.getGraphics();
		try {
			if (4008 == id) {
				Image i = Image.createImage("/character-ariel.png");
				g.drawImage(i, -290, 0, 20);
				if (game.hasMedkit) {
					g.setClip(0, 43, 58, 8);
					g.drawImage(i, 0, 0, 20);
				}
				if (game.hasMap) {
					g.setClip(0, 28, 58, 15);
					g.drawImage(i, -58, 0, 20);
				}
				if (game.hasKey) {
					g.setClip(0, 28, 58, 15);
					g.drawImage(i, -116, 0, 20);
				}
				if (game.weaponId != 0) {
					g.setClip(0, 49, 49, 43);
					g.drawImage(i, -58 * (game.weaponId - 4003), 0, 20);
				}
			} else {
				Image i = Image.createImage("/character-lucien.png");
				g.drawImage(i, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (game.armorId != 0) {
					g.drawImage(i, -58 * (game.armorId - 4009), 0, 20);
				}
			}
		} catch (IOException ioe) {
			// A missing sheet only prints the message and leaves whatever layers were already
			// drawn.
			System.out.println(ioe.getMessage());
		}
	}

	public void drawForm(Graphics g) {
		g.drawImage(formImage, 0, 33, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Splits text into lines no wider than width, then draws a bordered panel sized to them. The
	 * height argument is replaced by line count times font height plus 4; for example, 3 lines of
	 * a 12 px font give a 40 px panel. Text starts 2 px inside a 1 px border. A line ends at a
	 * newline, which is dropped, or at the last space before the overflowing character, which is
	 * also dropped. When the overflow itself falls on a space, the line ends right there.
	 */
	public void drawWrappedText(String text, int x, int y, int width, int height, Graphics g) {
		Vector lines = new Vector();
		char whitespace = 32;
		char newline = 10;
		boolean lastLine = false;
		int lineOffset = 0;
		while (!lastLine) {
			int lineWidth = 0;
			int lineStart = lineOffset;
			String l = null;
			// Adds one character width at a time until the next character would pass width.
			while (true) {
				// Running off the end closes the final line and stops the outer loop; empty text
				// yields one empty line.
				if (lineOffset >= text.length()) {
					System.out.println("Last line");
					l = text.substring(lineStart, text.length());
					lastLine = true;
					break;
				}
				char c = text.charAt(lineOffset);
				if (newline == c) {
					l = text.substring(lineStart, lineOffset);
					lineOffset++;
					break;
				}
				int charWidth = font.charWidth(c);
				if (lineWidth + charWidth <= width) {
					lineWidth += charWidth;
					lineOffset++;
					continue;
				}
				System.out.println("overrun width");
				// Overflow inside a word, so walk back to the nearest earlier space and move the
				// whole word to the next line.
				if (text.charAt(lineOffset) != whitespace) {
					System.out.println("backtracking to whitespace");
					int p = lineOffset;
					// p stops on a space or at lineStart; a space sitting exactly at lineStart is
					// treated as no space found.
					while (p > lineStart) {
						if (text.charAt(--p) == whitespace) {
							break;
						}
					}
					System.out.println("Found whitespace at " + p + "index " + lineStart);
					if (p != lineStart) {
						l = text.substring(lineStart, p);
						lineOffset = p + 1;
						break;
					}
					System.out.println("Did not find whitespace");
					// With no space on the line, the line is cut before the overflowing character,
					// which then starts the next line.
					l = text.substring(lineStart, lineOffset);
					break;
				}
				System.out.println("overrun at whitespace");
				// The overflowing character is a space, so it ends this line and is skipped.
				l = text.substring(lineStart, lineOffset);
				lineOffset++;
				break;
			}
			lines.addElement(l);
		}
		int lineHeight = font.getHeight();
		height = lines.size() * lineHeight + 4;
		g.setColor(COLOR_BORDER);
		g.fillRect(x, y, width, height);
		// Stepping in 1 px lets the panel fill leave the border colour visible as a frame; the
		// second step insets the text one more pixel.
		x++;
		y++;
		width -= 2;
		height -= 2;
		g.setColor(COLOR_PANEL);
		g.fillRect(x, y, width, height);
		x++;
		y++;
		width -= 2;
		height -= 2;
		g.setColor(255, 255, 255);
		for (int k = 0; k < lines.size(); k++) {
			g.drawString((String) lines.elementAt(k), x, y, 20);
			y += lineHeight;
		}
		lines.removeAllElements();
		lines = null;
	}

	/**
	 * Draws a fixed 3x3 grid of cells sized from the first icon (21x21 when icons is empty),
	 * highlights cell index, and draws a 95x14 status box at (32,93). Cells 0 to 7 show
	 * icons[0..7] when present, and further icons are never drawn. Cell 8 always shows item image
	 * 18. When cell 8 is selected, message 18 replaces statusText, which makes it the fixed extra
	 * stop that nextGridIndex cycles through.
	 */
	public void drawItemGrid(Image[] icons, String statusText, int index, int x, int y, Graphics g) {
		int iconWidth = 0x15;
		int iconHeight = 0x15;
		if (0 != icons.length) {
			iconWidth = icons[0].getWidth();
			iconHeight = icons[0].getHeight();
		}
		int columns = 3;
		g.setColor(COLOR_BORDER);
		// Each side is three cells plus four 1 px lines (two outer edges and two gaps); 21 px
		// cells give a 67 px square. columns is used for the height too, because the grid has as
		// many rows as columns.
		g.fillRect(x, y, iconWidth * columns + 4, iconHeight * columns + 4);
		int count = 0;
		int px = x + 1;
		int py = y + 1;
		int iconsPerRow = 0;
		for (int i = 0; i < 9; i++) {
			if (count == index) {
				g.setColor(COLOR_HIGHLIGHT);
			} else {
				g.setColor(COLOR_PANEL);
			}
			g.fillRect(px, py, iconWidth, iconHeight);
			if (8 == count) {
				try {
					// If the image fails to load, the cell keeps only its fill colour.
					g.drawImage(loadItemImage(18), px, py, 20);
				} catch (IOException ioe) {
				}
			} else if (count < icons.length) {
				g.drawImage(icons[count], px, py, 20);
			}
			count++;
			px += iconWidth + 1;
			if (columns == ++iconsPerRow) {
				iconsPerRow = 0;
				px = x + 1;
				py += iconHeight + 1;
			}
		}
		// The status box position is fixed and does not follow the grid's x and y.
		x = 32;
		y = 93;
		int w = 95;
		int h = 14;
		g.setColor(COLOR_BORDER);
		g.fillRect(x, y, w, h);
		g.setColor(COLOR_PANEL);
		w -= 2;
		h -= 2;
		g.fillRect(++x, ++y, w, h);
		String description = null;
		if (8 == index) {
			description = GameText.getMessage(18);
		} else {
			description = statusText;
		}
		g.setColor(255, 255, 255);
		x++;
		// Right-aligns the text: x is 34 and w is 93 here, so the string ends at x 126, the inner
		// box's right edge.
		g.drawString(description, x + (w - 1) - font.stringWidth(description), y + 3, 20);
	}

	/**
	 * Draws one row per option, as wide as the widest label plus 4 px, and highlights row index;
	 * -1 highlights nothing. When commands is false, an extra row showing message 101 is added,
	 * matching the extra position nextMenuIndex can reach. With a 12 px font, 3 options and
	 * commands false, that is 4 rows in a 61 px frame. paint passes the "" literal to skip the
	 * details panel; otherwise details is wrapped in a panel flush with the right screen edge
	 * below the last row.
	 */
	public void drawMenu(String[] options, int index, int x, int y, String details, boolean commands, Graphics g) {
		int cellHeight = font.getHeight();
		int cellMargin = 2;
		int unitHeight = cellHeight + cellMargin;
		int cellBorder = 1;
		int cellFrame = 2;
		int marginLeft = 3;
		int width = 0;
		int lines = 0;
		for (int k = 0; k < options.length; k++) {
			int labelWidth = font.stringWidth(options[k]);
			if (width < labelWidth) {
				width = labelWidth;
			}
		}
		lines = options.length;
		if (!commands) {
			lines++;
		}
		width += marginLeft + 1;
		g.setColor(COLOR_BORDER);
		g.fillRect(x, y, width, lines * (cellHeight + cellMargin + cellBorder) + cellBorder);
		y += cellBorder;
		int dy = y + cellFrame;
		int dx = x + marginLeft;
		int row = 0;
		for (row = 0; row < lines; row++) {
			if (row == index) {
				g.setColor(COLOR_HIGHLIGHT);
			} else {
				g.setColor(COLOR_PANEL);
			}
			// marginLeft happens to equal cellMargin plus cellBorder (3), so rows step by
			// cellHeight + 3 to match the frame height. Each fill is cellHeight + 2, leaving a 1
			// px border line between rows.
			g.fillRect(x + 1, y + row * (cellHeight + marginLeft), width - 2, cellHeight + cellFrame);
			g.setColor(255, 255, 255);
			if (row < options.length) {
				g.drawString(options[row], dx, dy + row * (cellHeight + marginLeft), 20);
			} else {
				g.drawString(GameText.getMessage(101), dx, dy + row * (cellHeight + marginLeft), 20);
			}
		}
		if ("" != details) {
			width = font.stringWidth(details) + 2;
			// Capped so the panel never extends past the left edge of the screen; longer text
			// wraps instead.
			if (width > getWidth()) {
				width = getWidth();
			}
			drawWrappedText(details, getWidth() - width, dy + row * (cellHeight + marginLeft), width, 0, g);
		}
	}

	/**
	 * Moves a menu cursor: keys 8 and 6 step forward, and keys 2 and 4 step back. With commands
	 * set, the cursor wraps over 0 to options.length - 1. Without it, the cursor also visits
	 * options.length; for example, with 4 options forward goes 3 -> 4 -> 0 and back goes 0 -> 4.
	 * Any other key returns pointer unchanged.
	 */
	public int nextMenuIndex(int key, String[] options, int pointer, boolean commands) {
		if (KEY_NUM8 == key || KEY_NUM6 == key) {
			pointer++;
			if (commands && (pointer == options.length)) {
				pointer = 0;
			} else if (pointer > options.length) {
				pointer = 0;
			}
		} else if (KEY_NUM2 == key || KEY_NUM4 == key) {
			if (--pointer < 0) {
				if (commands) {
					pointer = options.length - 1;
				} else {
					pointer = options.length;
				}
			}
		}
		return pointer;
	}

	/**
	 * Moves the grid cursor over the filled slots 0 to grandTotal - 1 plus slot 8, which sits
	 * between the last and the first item in the cycle. With grandTotal 3, forward goes 2 -> 8 ->
	 * 0 and back goes 0 -> 8 -> 2. With no items the result is always 8.
	 */
	public int nextGridIndex(int key, int grandTotal, int pointer) {
		if (0 == grandTotal) {
			return 8;
		}
		if (KEY_NUM8 == key || KEY_NUM6 == key) {
			if (8 == pointer) {
				pointer = 0;
			} else if (++pointer > grandTotal - 1) {
				pointer = 8;
			}
		} else if (KEY_NUM2 == key || KEY_NUM4 == key) {
			if (8 == pointer) {
				pointer = grandTotal - 1;
			} else if (--pointer < 0) {
				pointer = 8;
			}
		}
		return pointer;
	}

	/**
	 * Codes -6, -7 and -5 always go to handleStart, even while help is open. Otherwise key 3 opens
	 * help, and while help is open any other key just closes it without reaching the controller.
	 * Codes -1 to -4 are rewritten to 2, 8, 4 and 6, so the controller and the index helpers only
	 * ever see number keys.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode == -6 || keyCode == -7 || keyCode == -5) {
			game.handleStart();
		} else if (this.helpOpen || KEY_NUM3 == keyCode) {
			this.helpOpen = !helpOpen;
			repaint();
		} else {
			this.helpOpen = false;
			switch (keyCode) {
			case -1:
				keyCode = KEY_NUM2;
				break;
			case -2:
				keyCode = KEY_NUM8;
				break;
			case -3:
				keyCode = KEY_NUM4;
				break;
			case -4:
				keyCode = KEY_NUM6;
			}
			game.dispatchKey(keyCode);
		}
	}

	/**
	 * Clears only the 20 px top and bottom bars; the area between them is left to
	 * game.dispatchDraw. The help overlay is drawn after dispatchDraw so that it covers the scene.
	 * It uses index -1 so no row is highlighted and commands true so no extra row appears. It
	 * needs at least seven labels in menu 2.
	 */
	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), 20);
		g.fillRect(0, getHeight() - 20, getWidth(), 120);
		g.setFont(font);
		g.setColor(255, 255, 255);
		if (helpOpen) {
			g.drawString(GameText.getMessage(74), 2, 6, 20);
		} else if (null != this.title && this.showHud) {
			g.drawString(this.title, 2, 6, 20);
		}
		if (this.showHud) {
			String text = null;
			// HUD_TIME and any other mode show no text.
			switch (hudMode) {
			case HUD_CASH:
				text = GameText.getMessage(70) + game.money;
				break;
			case HUD_ENERGY:
				text = GameText.getMessage(71) + game.stamina;
				break;
			case HUD_TIME:
				break;
			case HUD_BLISS:
				text = GameText.getMessage(73) + game.score;
				break;
			default:
				break;
			}
			if (null != text) {
				// Right-aligned 2 px from the right edge, inside the bottom bar.
				g.drawString(text, getWidth() - font.stringWidth(text) - 2, getHeight() - 13, 20);
			}
		}
		if (null != icon) {
			g.drawImage(icon, 0, 20, 20);
		}
		game.dispatchDraw(g);
		if (helpOpen) {
			String[] helpOptions = GameText.getMenuLabels(2);
			String[] helpValues = { helpOptions[0] + game.stamina + "/" + game.maxStamina, helpOptions[1] + game.getBonus(), helpOptions[2] + game.conversation, helpOptions[3] + game.health, helpOptions[4] + game.money, helpOptions[5] + game.experience, helpOptions[6] + game.days };
			drawMenu(helpValues, -1, 0, 20, "", true, g);
		}
		System.gc();
	}

	/**
	 * Copies one cell of a sprite sheet into a 21x21 image by drawing the sheet shifted left by w
	 * times column x and up by y. For example, column 3 with w 21 draws at -63, so sheet pixels 63
	 * to 83 fill the cell. h has no effect, and the sheet is decoded again on every call.
	 */
	private Image loadImageCell(String pngSource, int y, int x, int w, int h) throws IOException {
		Image png = Image.createImage(pngSource);
		Image target = DirectUtils.createImage(21, 21, 0);
		Graphics g = target.getGraphics();
		x = -w * x;
		y = -y;
		g.drawImage(png, x, y, 20);
		png = null;
		return target;
	}

	/**
	 * Ids 0 to 19 pick that column of items.png, row 0. Ids from the 1000 series return whole
	 * images, and each _ALT id shares its partner's file. Any other id, 1003 included, returns
	 * null instead of throwing.
	 */
	public Image loadItemImage(int index) throws IOException {
		int offsetX = 0;
		switch (index) {
		case ITEM_EMPTY:
			offsetX = 0;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_1:
			offsetX = 1;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_2:
			offsetX = 2;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_3:
			offsetX = 3;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_4:
			offsetX = 4;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_5:
			offsetX = 5;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_6:
			offsetX = 6;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_7:
			offsetX = 7;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case ITEM_8:
			offsetX = 8;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 9:
			offsetX = 9;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 10:
			offsetX = 10;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 11:
			offsetX = 11;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 12:
			offsetX = 12;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 13:
			offsetX = 13;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 14:
			offsetX = 14;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 15:
			offsetX = 15;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 16:
			offsetX = 16;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 17:
			offsetX = 17;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 18:
			offsetX = 18;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case 19:
			offsetX = 19;
			return loadImageCell("/items.png", 0, offsetX, 21, 21);
		case MAP_IMAGE_ID:
			return Image.createImage("/map_-_map.png");
		case LOCATION_IMAGE_ID:
			return Image.createImage("/location_-_background.png");
		case TITLE_IMAGE_ID:
			return Image.createImage("/title.png");
		case CONVO_IMAGE_ID:
		case CONVO_IMAGE_ID_ALT:
			return Image.createImage("/convo.png");
		case HUG_IMAGE_ID:
		case HUG_IMAGE_ID_ALT:
			return Image.createImage("/cinematic_-_hug.png");
		case AIRPORT_IMAGE_ID:
		case AIRPORT_IMAGE_ID_ALT:
			return Image.createImage("/cinematic_-_airport.png");
		default:
			return null;
		}
	}

	/**
	 * Builds and plays one tone-format Sound per soundData row; the flag tells stopSounds that the
	 * array is filled.
	 */
	void startSounds() {
		// Sounds still playing from an earlier start are released before new ones are made.
		stopSounds();
		sounds = new Sound[soundData.length];
		for (int i = 0; i < soundData.length; i++) {
			sounds[i] = new Sound(soundData[i], Sound.FORMAT_TONE);
			sounds[i].play(0);
		}
		soundsPlaying = true;
	}

	/**
	 * Returns at once unless startSounds has run since the last stop, so repeated calls do
	 * nothing. Each sound is stopped, then released, then its slot is cleared.
	 */
	void stopSounds() {
		if (!soundsPlaying) {
			return;
		}
		for (int i = 0; i < sounds.length; i++) {
			sounds[i].stop();
			sounds[i].release();
			sounds[i] = null;
		}
		soundsPlaying = false;
	}
}
