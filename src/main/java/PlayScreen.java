/*
 * Runs the town game on a 16 by 12 grid of 8-pixel tiles. Keys move a cursor and open lists that
 * build properties or change the speed. update() walks the citizens and, every few calls, passes a
 * day; a change of month settles takings against upkeep into a report that can raise the stage.
 * Each property's Shop object is stored in every tile it covers, and isOrigin picks its top-left
 * tile so that counting, saving and painting handle each property once. While mode is anything but
 * MAP, the town stands still and keys go to the open panel.
 */
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class PlayScreen implements Screen {

	private static final int MAP_Y = 12;
	private static final int COLUMNS = 16;
	private static final int ROWS = 12;
	private static final int TILE = 8;
	/**
	 * Bytes per saved property: slot, column and row take one byte each, balance and counter are
	 * 4-byte ints and the opening date is an 8-byte long, so 3 + 4 + 4 + 8 = 19.
	 */
	private static final int PROPERTY_BYTES = 19;
	/**
	 * Indexed by speed: 0 stops the clock, 1 passes a day every 10 updates, and 2 passes one every
	 * 2 updates.
	 */
	private static final String[] SPEEDS = { "PAUSE", "NORMAL", "FAST" };
	// Entertainment, shopping, dining, decoration
	private static final int[] COLOURS = { 0xd03030, 0x3050d0, 0xf0a000, 0x207020 };

	// What is on screen over the map
	static final byte MAP = 0;
	static final byte BUILD_LIST = 1;
	static final byte SPEED_LIST = 2;
	static final byte INFORMATION = 3;
	static final byte REPORT = 4;

	private GameView view;
	private SaveData saveData;
	private TextRenderer font;

	// Each tile holds the property that covers it
	Shop[] tiles = new Shop[COLUMNS * ROWS];
	/**
	 * Citizen objects; passDay adds at most one a day and removes those whose energy runs out.
	 */
	Vector citizens = new Vector();
	int money;
	Date date;
	byte speed;
	/**
	 * Updates since the last day passed; it goes back to 0 each time a day passes.
	 */
	private int updates;

	/**
	 * Cursor tile, kept within 0..15 and 0..11 by handleMapKey, so fits and the information lookup
	 * stay inside tiles.
	 */
	int cursorX;
	int cursorY;
	byte mode;
	/**
	 * Highlighted row of the open list; in the build list it is also the Shop slot that a confirm
	 * builds.
	 */
	int selected;
	/**
	 * Only set by handleMapKey, which switches to INFORMATION only when it is non-null, and paint
	 * relies on that.
	 */
	private Shop shown;
	String message;
	private int messageFrames;

	// Money, income, upkeep, population, hygiene, security of the last month
	int[] report = new int[6];

	public PlayScreen(GameView view, SaveData saveData) {
		this.view = view;
		this.saveData = saveData;
		font = new TextRenderer((short) 2, SaveData.SMALL_WIDTHS, (byte) 11, SaveData.CAPS_ALPHABET);
		font.setSpacing(1);
		// The citizen bounds are static and shared by every Citizen; the ranges come to 126 and 89
		// pixels, which passDay also uses to place newcomers.
		Citizen.originX = 0;
		Citizen.originY = MAP_Y;
		// A citizen is 2 x 7 pixels
		Citizen.rangeX = COLUMNS * TILE - 2;
		Citizen.rangeY = ROWS * TILE - 7;
	}

	/**
	 * Picks the work from the view's state: a fresh town, the saved one, or, for state 4, saving
	 * the current town; the music starts in every case.
	 */
	public final void init() {
		switch (view.getState()) {
		case GameView.NEW:
			newTown();
			break;

		case GameView.CONTINUE:
			load();
			break;

		case 4:
			save();
			break;
		}
		playMusic();
	}

	public final void hide() {
		stopSound();
		view.getRenderer().unloadAll();
	}

	public final void stopSound() {
		SoundManager.stopAll();
	}

	public final void playMusic() {
		SoundManager.playSong(1, true);
	}

	/**
	 * Sets level 1, 1000 money, NORMAL speed and the current date; tiles and citizens are left as
	 * they are.
	 */
	private void newTown() {
		SaveData.level = 1;
		money = 1000;
		date = new Date();
		speed = 1;
	}

	/**
	 * The message countdown runs on every call, even in a panel or when paused, so messages still
	 * expire.
	 */
	public final void update() {
		if (messageFrames > 0 && --messageFrames == 0) {
			message = null;
		}
		if (mode != MAP || speed == 0) {
			return;
		}
		for (int i = 0; i < citizens.size(); i++) {
			Citizen citizen = (Citizen) citizens.elementAt(i);
			citizen.move(citizen.direction);
			if (++citizen.animFrame >= citizen.stepLength) {
				citizen.animFrame = 0;
				citizen.direction = (byte) GameView.randomUpTo(4);
			}
		}
		// At NORMAL a day passes on every 10th update and at FAST on every 2nd, so 4 FAST updates
		// pass 2 days.
		if (++updates >= (speed == 1 ? 10 : 2)) {
			updates = 0;
			passDay();
		}
	}

	private void passDay() {
		int businesses = 0;
		int decorations = 0;
		for (int i = 0; i < tiles.length; i++) {
			// Only origin tiles are counted, so a 2 by 2 property counts once; slots below 20 are
			// businesses and the rest are decorations.
			if (isOrigin(i)) {
				if (tiles[i].getSlot() < 20)
					businesses++;
				else
					decorations++;
			}
		}
		// The loop walks backwards so that removeElementAt does not shift a citizen not yet
		// visited into the current index.
		for (int i = citizens.size() - 1; i >= 0; i--) {
			Citizen citizen = (Citizen) citizens.elementAt(i);
			// Finds the tile under the citizen: x 8, y 20 gives row (20 - 12) / 8 = 1 and column
			// 1, which is index 17.
			Shop shop = tiles[(citizen.y - MAP_Y) / TILE * COLUMNS + citizen.x / TILE];
			if (shop != null && shop.getSlot() < 20) {
				shop.counter++;
				// A visit books a tenth of the price (70 gives 7) and costs 20 energy on top of
				// the daily 5, so a buyer loses 25 a day.
				shop.balance += Shop.PRICES[shop.getSlot()] / 10;
				citizen.energy -= 20;
			}
			citizen.energy -= 5;
			if (citizen.energy <= 0) {
				citizens.removeElementAt(i);
			}
		}
		// The population target is 3 per business plus 1 per decoration, capped at 30; one stall
		// allows 3 citizens, who arrive one a day.
		if (citizens.size() < Math.min(30, 3 * businesses + decorations)) {
			Citizen citizen = new Citizen();
			citizen.x = GameView.randomUpTo(Citizen.rangeX + 1);
			citizen.y = MAP_Y + GameView.randomUpTo(Citizen.rangeY + 1);
			citizens.addElement(citizen);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		// Adds exactly 24 hours; comparing the month before and after this step finds the first
		// day of a new month.
		date = new Date(date.getTime() + 24 * 60 * 60 * 1000L);
		calendar.setTime(date);
		if (calendar.get(Calendar.MONTH) != month) {
			closeMonth();
		}
	}

	/**
	 * Settles the month over origin tiles only: it sums each property's takings and upkeep, zeroes
	 * its counters, and counts slots 24 and 25 as bins and lampposts.
	 */
	private void closeMonth() {
		int income = 0;
		int upkeep = 0;
		int bins = 0;
		int lampposts = 0;
		for (int i = 0; i < tiles.length; i++) {
			if (isOrigin(i)) {
				Shop shop = tiles[i];
				income += shop.balance;
				upkeep += Shop.UPKEEP[shop.getSlot()];
				shop.counter = 0;
				shop.balance = 0;
				if (shop.getSlot() == 24)
					bins++;
				else if (shop.getSlot() == 25)
					lampposts++;
			}
		}
		// Upkeep is charged in full even when takings are lower, and nothing stops money going
		// below zero.
		money += income - upkeep;
		int population = citizens.size();
		report = new int[] { money, income, upkeep, population, percent(bins, population), percent(lampposts, population) };
		// The stage goal is 5 citizens per level with both shares at 50 or more; at level 1, 6
		// citizens with one bin and one lamppost give 71 and 71, which raises the level to 2.
		if (population >= 5 * SaveData.level && report[4] >= 50 && report[5] >= 50) {
			SaveData.level++;
			say(new StringBuffer("STAGE ").append(SaveData.level).toString());
		}
		mode = REPORT;
	}

	/**
	 * Each property counts for 4 and both sides get 1 added, so the divisor is never zero: 0 bins
	 * for 2 citizens give 100 / 3 = 33, and 1 bin for 6 citizens gives 500 / 7 = 71.
	 */
	private static int percent(int properties, int population) {
		return Math.min(100, 100 * (1 + 4 * properties) / (1 + population));
	}

	// The top-left tile of a property
	private boolean isOrigin(int i) {
		// Column 0 skips the left check because tiles[i - 1] there is the last tile of the row
		// above; row 0 skips the upper check so the index stays inside the array.
		return tiles[i] != null && (i % COLUMNS == 0 || tiles[i - 1] != tiles[i])
				&& (i < COLUMNS || tiles[i - COLUMNS] != tiles[i]);
	}

	/**
	 * Checks level, then money, then space, and shows the first failure; money is taken only when
	 * all three pass.
	 */
	private void build(int slot) {
		if (Shop.LEVEL_REQUIRED[slot] > SaveData.level) {
			say(new StringBuffer("NEED LEVEL ").append(Shop.LEVEL_REQUIRED[slot]).toString());
		} else if (money < Shop.PRICES[slot]) {
			say("NOT ENOUGH MONEY");
		} else if (!fits(slot)) {
			say("NO SPACE");
		} else {
			money -= Shop.PRICES[slot];
			place(new Shop((byte) slot, date), cursorX, cursorY);
		}
	}

	/**
	 * The bounds test comes before the array read, so a footprint past the right or bottom edge is
	 * refused instead of wrapping into the next row; a 2-wide property at column 15 would reach
	 * column 16.
	 */
	private boolean fits(int slot) {
		for (int x = cursorX; x < cursorX + Shop.FOOTPRINT_COLUMNS[slot]; x++)
			for (int y = cursorY; y < cursorY + Shop.FOOTPRINT_ROWS[slot]; y++)
				if (x >= COLUMNS || y >= ROWS || tiles[y * COLUMNS + x] != null)
					return false;
		return true;
	}

	/**
	 * Stores the same reference in every covered tile, which is what isOrigin compares; build
	 * calls fits before this.
	 */
	private void place(Shop shop, int column, int row) {
		int slot = shop.getSlot();
		for (int x = column; x < column + Shop.FOOTPRINT_COLUMNS[slot]; x++)
			for (int y = row; y < row + Shop.FOOTPRINT_ROWS[slot]; y++)
				tiles[y * COLUMNS + x] = shop;
	}

	private void say(String text) {
		message = text;
		messageFrames = 25;
	}

	/**
	 * Writes the money and the date, then one 19-byte entry per property from its origin tile, as
	 * record 1 of "game"; the level is stored through SaveData.savedLevel.
	 */
	private void save() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		append(out, RecordStoreUtil.intToBytes(money));
		append(out, SaveData.longToBytes(date.getTime()));
		for (int i = 0; i < tiles.length; i++) {
			if (isOrigin(i)) {
				Shop shop = tiles[i];
				out.write(shop.getSlot());
				out.write(i % COLUMNS);
				out.write(i / COLUMNS);
				append(out, RecordStoreUtil.intToBytes(shop.balance));
				append(out, RecordStoreUtil.intToBytes(shop.counter));
				append(out, SaveData.longToBytes(shop.date.getTime()));
			}
		}
		RecordStoreUtil.writeRecord("game", 1, out.toByteArray());
		SaveData.savedLevel = SaveData.level;
		saveData.save();
		say("GAME SAVED");
	}

	private static void append(ByteArrayOutputStream out, byte[] data) {
		out.write(data, 0, data.length);
	}

	/**
	 * A record shorter than the 12-byte header of money and date leaves the new town just made by
	 * newTown, at level 1.
	 */
	private void load() {
		saveData.load();
		newTown();
		byte[] data = RecordStoreUtil.readRecord("game", 1);
		if (data.length < 12) {
			return;
		}
		SaveData.level = SaveData.savedLevel;
		money = intAt(data, 0);
		date = new Date(longAt(data, 4));
		// Entry offsets: slot +0, column +1, row +2, balance +3, counter +7, date +11; the loop
		// bound skips a partial entry at the end.
		for (int i = 12; i + PROPERTY_BYTES <= data.length; i += PROPERTY_BYTES) {
			Shop shop = new Shop(data[i], new Date(longAt(data, i + 11)));
			shop.balance = intAt(data, i + 3);
			shop.counter = intAt(data, i + 7);
			place(shop, data[i + 1], data[i + 2]);
		}
	}

	private static int intAt(byte[] data, int i) {
		return RecordStoreUtil.bytesToInt(data[i], data[i + 1], data[i + 2], data[i + 3]);
	}

	private static long longAt(byte[] data, int i) {
		byte[] bytes = new byte[8];
		System.arraycopy(data, i, bytes, 0, 8);
		return SaveData.bytesToLong(bytes);
	}

	public final void paint(Renderer renderer) {
		renderer.setColor(0xffffff);
		renderer.fillRect(0, 0, 128, 128);
		renderer.setColor(0x80c860);
		renderer.fillRect(0, MAP_Y, COLUMNS * TILE, ROWS * TILE);
		for (int i = 0; i < tiles.length; i++) {
			if (isOrigin(i)) {
				int slot = tiles[i].getSlot();
				int x = i % COLUMNS * TILE;
				int y = MAP_Y + i / COLUMNS * TILE;
				renderer.setColor(COLOURS[tiles[i].category]);
				renderer.fillRect(x, y, Shop.FOOTPRINT_COLUMNS[slot] * TILE, Shop.FOOTPRINT_ROWS[slot] * TILE);
				renderer.setColor(0);
				// Width and height minus 1 keep the black outline inside the footprint's own
				// pixels.
				renderer.drawRect(x, y, Shop.FOOTPRINT_COLUMNS[slot] * TILE - 1, Shop.FOOTPRINT_ROWS[slot] * TILE - 1);
			}
		}
		for (int i = 0; i < citizens.size(); i++)
			((Citizen) citizens.elementAt(i)).draw(renderer, 0, 0);
		renderer.resetClip();
		renderer.setColor(0xffffff);
		renderer.drawRect(cursorX * TILE, MAP_Y + cursorY * TILE, TILE - 1, TILE - 1);

		// While a message is shown, it replaces the date and money.
		if (message != null) {
			font.drawString(renderer, 2, 1, message);
		} else {
			font.drawString(renderer, 2, 1, format(date));
			font.drawAligned(renderer, 126, 1, String.valueOf(money), (byte) 2);
		}
		MenuScreen.paintSoftKeys(renderer, font, "TITLE", "PAUSE");

		switch (mode) {
		case BUILD_LIST:
			// A three-row window that puts the selection in the middle where it can: selected 0
			// shows rows 0 to 2 and selected 5 shows 4 to 6; it needs at least three names.
			int first = Math.min(Math.max(selected - 1, 0), Shop.NAMES.length - 3);
			StringBuffer sb = rows(Shop.NAMES, first, first + 3).append("PRICE ").append(Shop.PRICES[selected])
					.append(" UPKEEP ").append(Shop.UPKEEP[selected]).append('\n');
			if (Shop.LEVEL_REQUIRED[selected] > SaveData.level)
				sb.append("LEVEL ").append(Shop.LEVEL_REQUIRED[selected]).append('\n');
			paintText(renderer, sb.append(Shop.DESCRIPTIONS[selected]).toString());
			break;

		case SPEED_LIST:
			paintText(renderer, rows(SPEEDS, 0, SPEEDS.length).toString());
			break;

		case INFORMATION:
			int slot = shown.getSlot();
			paintText(renderer, new StringBuffer(Shop.NAMES[slot]).append('\n').append(Shop.DESCRIPTIONS[slot])
					.append("\nOPENED ").append(format(shown.date)).append("\nCUSTOMERS ").append(shown.counter)
					.append("\nTAKINGS ").append(shown.balance).append("\nUPKEEP ").append(Shop.UPKEEP[slot]).toString());
			break;

		case REPORT:
			paintText(renderer, new StringBuffer("FINANCE: MONEY ").append(report[0]).append("\nINCOME ")
					.append(report[1]).append(" UPKEEP ").append(report[2]).append("\nPOPULATION ").append(report[3])
					.append("\nHYGIENE ").append(report[4]).append("%\nSECURITY ").append(report[5])
					.append("%\nSTAGE ").append(SaveData.level).append(" GOAL: POPULATION ").append(5 * SaveData.level)
					.append(", HYGIENE AND SECURITY 50%").toString());
			break;
		}
	}

	// The rows from first to last, the selected one marked
	private StringBuffer rows(String[] names, int first, int last) {
		StringBuffer sb = new StringBuffer();
		for (int i = first; i < last; i++)
			sb.append(i == selected ? "> " : "  ").append(names[i]).append('\n');
		return sb;
	}

	/**
	 * Text is wrapped to 115 pixels, and only the lines whose bottom stays inside the 96-pixel map
	 * height are drawn.
	 */
	private void paintText(Renderer renderer, String text) {
		MenuScreen.paintPanel(renderer, 2, MAP_Y, 123, ROWS * TILE - 1, 0);
		TextRenderer fnt = GameView.textFont;
		String[] lines = fnt.wrap(text.toCharArray(), 115);
		for (int i = 0; i < lines.length && (i + 1) * (fnt.getGlyphHeight() + 1) < ROWS * TILE; i++)
			fnt.drawString(renderer, 6, MAP_Y + 3 + i * (fnt.getGlyphHeight() + 1), lines[i]);
	}

	/**
	 * Formats the date as day/month/year with zero-padded day and month; Calendar months start at
	 * 0, hence the + 1.
	 */
	private static String format(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		return new StringBuffer().append(day < 10 ? "0" : "").append(day).append(month < 10 ? "/0" : "/").append(month)
				.append('/').append(calendar.get(Calendar.YEAR)).toString();
	}

	public final void keyReleased(int key) {
	}

	/**
	 * Keys -4 and -1 leave for screens 6 and 3 from any mode; INFORMATION and REPORT close on -26,
	 * 53 or 48.
	 */
	public final void keyPressed(int key) {
		switch (key) {
		case -4:
			leave((byte) 6);
			return;

		case -1:
			leave((byte) 3);
			return;
		}
		switch (mode) {
		case MAP:
			handleMapKey(key);
			return;

		case BUILD_LIST:
		case SPEED_LIST:
			handleListKey(key);
			return;

		default:
			if (key == -26 || key == 53 || key == 48)
				mode = MAP;
			return;
		}
	}

	private void leave(byte screenIndex) {
		view.setState(GameView.UNLOADED);
		view.setScreen(screenIndex);
	}

	/**
	 * Keys -59/50, -60/56, -61/52 and -62/54 move the cursor up, down, left and right within the
	 * grid; the build list opens at row 0 and the speed list on the current speed.
	 */
	private void handleMapKey(int key) {
		switch (key) {
		case -59:
		case 50:
			if (cursorY > 0)
				cursorY--;
			return;

		case -60:
		case 56:
			if (cursorY < ROWS - 1)
				cursorY++;
			return;

		case -61:
		case 52:
			if (cursorX > 0)
				cursorX--;
			return;

		case -62:
		case 54:
			if (cursorX < COLUMNS - 1)
				cursorX++;
			return;

		case -26:
		case 53:
			selected = 0;
			mode = BUILD_LIST;
			return;

		case 48:
			selected = speed;
			mode = SPEED_LIST;
			return;

		case 42:
			mode = REPORT;
			return;

		case 55:
			shown = tiles[cursorY * COLUMNS + cursorX];
			if (shown == null)
				say("EMPTY LOT");
			else
				mode = INFORMATION;
			return;
		}
	}

	/**
	 * Key 48 closes the list without acting; a confirm sets the speed or builds at the cursor, and
	 * returns to the map whether or not the build succeeded.
	 */
	private void handleListKey(int key) {
		switch (key) {
		case -59:
		case 50:
			if (selected > 0)
				selected--;
			return;

		case -60:
		case 56:
			if (selected < (mode == BUILD_LIST ? Shop.NAMES.length : SPEEDS.length) - 1)
				selected++;
			return;

		case 48:
			mode = MAP;
			return;

		case -26:
		case 53:
			if (mode == SPEED_LIST)
				speed = (byte) selected;
			else
				build(selected);
			mode = MAP;
			return;
		}
	}
}
