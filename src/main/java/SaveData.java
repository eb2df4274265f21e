/**
 * Holds two character tables, CAPS_ALPHABET and FONT_CHARSET, each paired by index with a width
 * array of the same length (48 and 95 entries). It also holds the saved settings. The constructor
 * makes sure the store "game" exists with two records, IDs 1 and 2, then loads record 2, which
 * holds savedLevel and quality.
 */
public final class SaveData {
  public static final byte[]      SMALL_WIDTHS =
   {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
    7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
    7, 7, 7, 4, 6, 6, 6, 6, 6, 6, 6, 6,
    6, 6, 3, 4, 4, 7, 3, 3, 3, 9, 5,
    3, 3};
  public static final char[] CAPS_ALPHABET =
   "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890?:[]/.,!%-' "
 .toCharArray();
  public static final byte[]      LARGE_WIDTHS =    {5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5,
    7, 5, 5, 5, 5, 5, 5, 5, 5, 5,
    7, 5, 5, 5, 5, 5, 4, 5, 5, 5,
    5, 5, 3, 4, 5, 3, 7, 5, 5, 5, 5, 4, 4,
    4, 5, 5, 7, 5, 5, 5, 4, 5,
    5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
    4, 4, 4, 3, 3, 3, 3, 7, 7, 6,
    7, 9, 5, 7, 5, 4, 4, 5, 5,
    5, 5, 5, 3, 5, 5, 3, 5, 3,
    5, 5, 3};
  public static final char[] FONT_CHARSET = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghij"
   + "klmnopqrstuvwxyz1234567890-=][`';,./~@#%^&*()_+{}\":<>!?|~$ ")
 .toCharArray();
  public static byte         level = 1;
  public static byte         savedLevel = 0;

  public byte   quality = 1;
  public int frameMillis = 90;

  public SaveData() {
 if (!RecordStoreUtil.storeExists("game")) {
  RecordStoreUtil.createStore("game");

  byte[] blank = new byte[0];
  for (int i = 0; i < 2; i++) {
   RecordStoreUtil.appendRecord("game", blank);
  }
 }

 // On a fresh store record 2 is empty, so load keeps the defaults and still returns true, and
 // record 2 stays empty until save is called.
 if (!load()) save();
  }

  public final void save() {
 RecordStoreUtil.writeRecord("game", 2, new byte[] {savedLevel,
   quality});
  }

  public final boolean load() {
 if (RecordStoreUtil.storeExists("game")) {

  byte[] data;
  // A record of fewer than two bytes, whether empty or the {-1} failure marker, leaves the current
  // values.
  if ((data = RecordStoreUtil.readRecord("game", 2)).length > 1) {
   savedLevel = data[0];
   quality = data[1];
  }

  return true;
 }
 return false;
  }

  public static final long bytesToLong(byte[] data) {
 long result = 0;

 // Negative bytes are masked in place before being read back as unsigned.
 for (byte i = 0; i <= 7; i++) {
  result |= (data[i] < 0 ? (data[i] &= 0x7F) | 0x80L
    : data[i] & 0xFFL);
  // Shifting after every byte except the last gives big-endian order, matching longToBytes.
  if (i < 7) result <<= 8;
 }

 return result;
  }

  public static final byte[] longToBytes(long value) {
 byte[] data = new byte[8];

 for (byte i = 0; i <= 7; i++)
  data[i] = (byte) (value >>> (7 - i) * 8);

 return data;
  }
}
