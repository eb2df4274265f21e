/*
 * Describes one placeable town building or decoration. A flat slot number from 0 to 29 indexes the
 * parallel tables (NAMES, DESCRIPTIONS, PRICES, UPKEEP, LEVEL_REQUIRED and the footprint arrays).
 * The slot also splits into a category and a subtype: slots 0-3 are category 0, 4-14 category 1,
 * 15-19 category 2, and 20 onward category 3. slotOf, categoryOf and subtypeOf convert in both
 * directions, and both constructors end in reset, which stores the date and sets the starting
 * state.
 */
import java.util.Date;

public final class Shop {
  public byte                    subtype, category;
  /**
   * Set only by reset, to the reference passed in.
   */
  public Date                    date;
  public int                     counter;
  public boolean closed;
  public byte                    state;
  public int                     balance;

  /**
   * Entry i names slot i, and DESCRIPTIONS follows the same order, with 30 entries each.
   */
  public static final String[]   NAMES        =
                                             {"ARCADE CENTRE", "BAR", "KARAOKE BOX",
    "CINEMA", "BOUTIQUE", "CANDY STORE",
    "BOOKSTORE", "PET STORE", "BAKERY",
    "CORNER STORE", "MUSIC STORE", "SPORTS KIT",
    "SHOES CORNER", "BARBER'S", "MENSWEAR",
    "SUSHI BAR", "ICE-CREAM STALL", "CAFE",
    "NOODLE HUT", "FAST FOOD STALL", "TREE",
    "FLOWER", "PLANT", "BENCH", "GARBAGE BIN",
    "LAMPPOST", "SIGN", "POOL", "PLAYGROUND",
    "PARK"                        };
  public static final String[]   DESCRIPTIONS = {"Use your brain to play and to crush your enemies!",
                                                 "Shall we drink? Relax at happy hours!",
                                                 "Still singing in the rain? Your microphone is plugged!",
                                                 "Can I get tickets to the latest movie?",
                                                 "Dress up in top brands!",
                                                 "Smile at our gummies!",
                                                 "Sink in a pool of books!",
                                                 "Get your pet something! They'll love it!",
                                                 "Reputable oven baked glorious cakes!",
                                                 "Here 24-7 for your needs!",
                                                 "Loud and clear. Headphones here.",
                                                 "Gear up your sports engine!",
                                                 "Sneakers, boots, high heels ... for you!",
                                                 "Ready for a new hair-do?",
                                                 "The latest collections of menswear!",
                                                 "Oshii! Fresh salmon sushi today!",
                                                 "Low-fat ice-cream with chocolate toppings!",
                                                 "Relax at the Cafe with latte.",
                                                 "Noodles served with shark fin soup!",
                                                 "French fries? Love it!",
                                                 "Natural carbon-dioxide absorber.",
                                                 "Flowers as a natural fragrance for the town.",
                                                 "Be green, do more plantings.",
                                                 "No worries, let's sit down first!",
                                                 "Be good, no littering!",
                                                 "Let the streets shine at night.",
                                                 "With signs, you won't worry when you are lost.",
                                                 "Swim as fast as a fish!",
                                                 "We welcome all ball games.",
                                                 "Take a deep breathe at the park."};

  /**
   * Only 20 entries, covering slots 0..19, so TILE_X and TILE_Y cannot be indexed by a category 3
   * slot.
   */
  public static final byte[]     TILE_X       =
                                             {33, 33, 33, 34, 35, 40, 44, 20, 19, 34, 36,
    34, 38, 39, 43, 41, 42, 32, 20, 33,

                                             };
  public static final byte[]     TILE_Y       =
                                             {23, 23, 24, 23, 27, 27, 27, 27, 27, 29, 30,
    28, 31, 27, 27, 26, 26, 26, 26, 26};

  /**
   * Slots 20..29 cost 5 to 50, and the next two tables give them upkeep 1 and level 0.
   */
  public static final int[]      PRICES       =
                                             {55, 78, 80, 135, 100, 60, 70, 70, 60,
    90, 70, 80, 80, 70, 90, 100, 70, 70, 100, 100,

    5, 5, 5, 5, 5, 7, 6, 20, 10, 50};
  /**
   * Upkeep per slot; building slots 0..19 range from 60 to 200.
   */
  public static final int[]      UPKEEP       =
                                             {60, 80, 100, 200, 170, 72, 74, 74, 172,
    78, 74, 76, 76, 74, 78, 170, 80, 80, 170, 170,

    1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
  public static final int[]      LEVEL_REQUIRED =
                                             {4, 5, 6, 7, 20, 4, 5, 5, 4, 8, 4, 5, 6, 5,
    8, 2, 1, 1, 2, 2,

    0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


  /**
   * Column and row counts per slot: 2 by 2 for slots 0..19 and 1 by 1 for slots 20..26 and 28,
   * with 2 by 2 at slot 27 and 3 by 3 at slot 29.
   */
  public static final byte[]     FOOTPRINT_COLUMNS  = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                                 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                                 1, 1, 1, 1, 1, 1, 1,
                                                 2, 1, 3       };
  public static final byte[]     FOOTPRINT_ROWS  = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                                 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                                 1, 1, 1, 1, 1, 1, 1,
                                                 2, 1, 3      };
  /**
   * Equals FOOTPRINT_COLUMNS except where the footprint is one column wide, where it is 0.
   */
  public static final byte[]     FOOTPRINT_C  = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                                 2, 2, 2, 2, 2, 2, 2, 2,
                                                 0, 0, 0, 0, 0, 0, 0,
                                                 2, 0, 3        };

  public Shop(byte slot, Date date) {
 category = categoryOf(slot);
 subtype = subtypeOf(slot);
 reset(date);
  }

  /**
   * Category and subtype are taken as given, with no check that they name a slot in 0..29.
   */
  public Shop(byte category, byte subtype, Date date) {
 this.category = category;
 this.subtype = subtype;
 reset(date);
  }

  /**
   * Category 3 starts in state 2 and every other category in state 0. counter and closed are
   * cleared, but balance keeps its value.
   */
  private void reset(Date date) {
 this.date = date;
 counter = 0;
 closed = false;

 if (category == 3) {
  state = 2;
 } else {
  state = 0;
 }
  }

  public final boolean isOpen() {
 return !isLocked(category, subtype);
  }

  public final int getSlot() {
 return slotOf(category, subtype);
  }

  /**
   * Category 0, and any value above 3, gets base 0. Example: category 2 with subtype 2 gives 15 +
   * 2 = 17, and categoryOf(17) and subtypeOf(17) give back 2 and 2.
   */
  public static final int slotOf(byte category, byte subtype) {
 int base = 0;

 switch (category) {
 case 1:
  base = 4;
  break;
 case 2:
  base = 15;
  break;
 case 3:
  base = 20;
  break;
 }

 return base + subtype;
  }

  public static final byte categoryOf(int slot) {
 // These boundaries must match the bases in slotOf: 4, 15 and 20.
 if (slot < 4) return 0;
 if (slot < 15) return 1;
 if (slot < 20) return 2;
 return 3;
  }

  public static final byte subtypeOf(int slot) {
 if (slot < 4) return (byte) slot;
 if (slot < 15) return (byte) (slot - 4);
 if (slot < 20) return (byte) (slot - 15);
 // No upper bound is applied: slot 29 gives subtype 9, and larger slots keep counting.
 return (byte) (slot - 20);
  }

  public static final boolean isLocked(byte category, byte subtype) {
 return false;
  }
}
