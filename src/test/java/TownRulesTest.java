/*
 * Checks PlayScreen's rules through key presses on one emulator started once for all tests, and
 * each test opens a new town: building and its refusals, days passing by speed, citizens buying
 * and leaving, the monthly report and stage rise, and the information panel. Citizens are placed
 * by hand at known tiles so that takings, energy and shares come out exact.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class TownRulesTest {
	private static final int ICE_CREAM = 16, CAFE = 17, TREE = 20, BIN = 24, LAMPPOST = 25, ARCADE = 0;

	@BeforeClass
	public static void start() throws Exception {
		Game.toMenu();
	}

	// NEW GAME from the title, with the cursor at (x, y)
	private static PlayScreen newTown(int x, int y) {
		// With a town already open, -1 goes back to the title and -60 moves past its first entry,
		// so that -26 picks NEW GAME.
		if (Game.view.getSceneIndex() == 9)
			Game.keys(new int[] { -1, -60 });
		Game.keys(new int[] { -26 });
		for (int i = 0; i < x; i++)
			Game.keys(new int[] { 54 });
		for (int i = 0; i < y; i++)
			Game.keys(new int[] { 56 });
		return Game.town();
	}

	/**
	 * The build list opens with row 0 selected, so slot presses of the down key select that slot
	 * before the confirm.
	 */
	private static void build(int slot) {
		Game.keys(new int[] { 53 });
		for (int i = 0; i < slot; i++)
			Game.keys(new int[] { 56 });
		Game.keys(new int[] { 53 });
	}

	private static void moveTo(PlayScreen town, int x, int y) {
		town.cursorX = x;
		town.cursorY = y;
	}

	private static Citizen citizenAt(PlayScreen town, int x, int y) {
		Citizen citizen = new Citizen();
		citizen.x = x;
		citizen.y = y;
		town.citizens.addElement(citizen);
		return citizen;
	}

	/**
	 * Noon on the last day of a month, so the next passed day starts a new month and runs the
	 * month's close.
	 */
	private static Date lastDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2026, Calendar.JANUARY, 31, 12, 0, 0);
		return calendar.getTime();
	}

	@Test
	public void buildAtTheCursorOrRefuse() throws Exception {
		PlayScreen town = newTown(3, 2);
		build(ICE_CREAM);
		// The ice cream stall costs 70 and covers 2 by 2 tiles, so the same Shop sits at (3, 2)
		// and (4, 3).
		assertEquals(1000 - 70, town.money);
		Shop stall = town.tiles[2 * 16 + 3];
		assertEquals(ICE_CREAM, stall.getSlot());
		assertTrue(stall.isOpen());
		assertSame(stall, town.tiles[3 * 16 + 4]);
		Game.screen();

		Shop[] map = (Shop[]) town.tiles.clone();
		build(ARCADE);
		assertEquals("NEED LEVEL 4", town.message);
		// (4, 3) is covered by the stall, while (15, 0) and (0, 11) push the cafe's footprint off
		// the right and bottom edges.
		int[][] overBuiltOrOffTheMap = { { 4, 3 }, { 15, 0 }, { 0, 11 } };
		for (int i = 0; i < overBuiltOrOffTheMap.length; i++) {
			moveTo(town, overBuiltOrOffTheMap[i][0], overBuiltOrOffTheMap[i][1]);
			build(CAFE);
			assertEquals("NO SPACE", town.message);
		}
		moveTo(town, 0, 0);
		town.money = 69;
		build(CAFE);
		assertEquals("NOT ENOUGH MONEY", town.message);
		assertEquals(69, town.money);
		// No refusal may touch the map, and the shortfall of money takes nothing.
		assertArrayEquals(map, town.tiles);
	}

	@Test
	public void daysPassByTheSpeedAndCitizensComeBuyAndLeave() throws Exception {
		PlayScreen town = newTown(0, 0);
		build(ICE_CREAM);
		long day = 24 * 60 * 60 * 1000L;
		long start = town.date.getTime();
		// At NORMAL, 9 updates pass no day and the 10th passes one, bringing the first citizen.
		Game.updates(9);
		assertEquals(start, town.date.getTime());
		Game.updates(1);
		assertEquals(start + day, town.date.getTime());
		assertEquals(1, town.citizens.size());

		Game.keys(new int[] { 53 }); // a list stops the clock
		Game.updates(20);
		assertEquals(start + day, town.date.getTime());
		// Key 48 closes the build list; 48 then opens the speed list on NORMAL, 56 moves to FAST
		// and 53 sets it, so 4 updates pass 2 days.
		Game.keys(new int[] { 48, 48, 56, 53 }); // FAST
		Game.updates(4);
		assertEquals(start + 3 * day, town.date.getTime());
		assertEquals(3, town.citizens.size());
		Game.updates(10);
		assertTrue(town.citizens.size() <= 3); // room for 3 x 1 business
		Game.keys(new int[] { 48, 50, 50, 53 }); // PAUSE
		Game.updates(20);
		assertEquals(start + 8 * day, town.date.getTime());

		town.citizens.removeAllElements();
		// The buyer stands on tile 17, inside the stall; the walker stands on tile (68 / 8, 4 / 8)
		// = 8, which is empty, so only the buyer pays 7 and loses the extra 20 energy.
		Citizen buyer = citizenAt(town, 8, 12 + 8);
		Citizen walker = citizenAt(town, 8 * 8 + 4, 12 + 4);
		Game.keys(new int[] { 48, 56, 56, 53 });
		Game.updates(2);
		Shop stall = town.tiles[0];
		assertEquals(1, stall.counter);
		assertEquals(7, stall.balance);
		assertEquals(100 - 25, buyer.energy);
		assertEquals(100 - 5, walker.energy);

		buyer.energy = 5;
		Game.updates(2);
		assertFalse(town.citizens.contains(buyer));
	}

	@Test
	public void theMonthsEndPaysAndReportsAndRaisesTheStage() throws Exception {
		PlayScreen town = newTown(0, 0);
		Game.keys(new int[] { 42 });
		assertArrayEquals(new int[6], town.report);
		Game.keys(new int[] { 48 });

		build(ICE_CREAM);
		town.date = lastDayOfMonth();
		citizenAt(town, 8, 12 + 8);
		Game.keys(new int[] { 48, 56, 53 }); // FAST
		Game.updates(2);
		assertEquals(PlayScreen.REPORT, town.mode);
		// Money is 930 + 7 takings - 80 upkeep, and the population of 2 is the buyer plus one
		// newcomer; hygiene is 100 / 3 = 33 with no bin, and the level stays 1.
		assertArrayEquals(new int[] { 930 + 7 - 80, 7, 80, 2, 33, 33 }, town.report);
		assertEquals(0, town.tiles[0].balance);
		assertEquals(0, town.tiles[0].counter);
		assertEquals(1, SaveData.level);
		Game.screen();
		Game.keys(new int[] { 53 });

		moveTo(town, 2, 0);
		build(CAFE);
		moveTo(town, 4, 0);
		build(BIN);
		moveTo(town, 5, 0);
		build(LAMPPOST);
		town.citizens.removeAllElements();
		for (int i = 0; i < 5; i++)
			citizenAt(town, 8 * 8 + 4, 12 + 8 * 8 + 4);
		int money = town.money;
		town.date = lastDayOfMonth();
		Game.updates(2);
		// Four properties cost 162 in upkeep, and one bin and one lamppost give 500 / 7 = 71 each,
		// which meets the level 1 goal.
		assertArrayEquals(new int[] { money - 162, 0, 162, 6, 71, 71 }, town.report);
		assertEquals(2, SaveData.level);
		assertEquals("STAGE 2", town.message);
	}

	@Test
	public void informationOnABuiltTileAndAnEmptyOne() throws Exception {
		PlayScreen town = newTown(5, 5);
		Game.keys(new int[] { 55 });
		assertEquals("EMPTY LOT", town.message);
		assertEquals(PlayScreen.MAP, town.mode);
		build(TREE);
		Game.keys(new int[] { 55 });
		assertEquals(PlayScreen.INFORMATION, town.mode);
		Game.screen();
		Game.keys(new int[] { 53 });
		assertEquals(PlayScreen.MAP, town.mode);
	}
}
