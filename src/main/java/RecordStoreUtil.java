/*
 * Wraps MIDP record store calls. Each method opens the store by name, does one operation and
 * closes it, and turns any exception into a return value of false, -1 or the one-byte array {-1}.
 * Big-endian int conversion and a resource stream opener sit alongside.
 */
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {
  public static final boolean createStore(String name) {
 try {
  RecordStore.openRecordStore(name, true).closeRecordStore();
  return true;
 } catch (Exception e) {
 }
 return false;
  }

  public static final boolean storeExists(String name) {
 try {
  RecordStore.openRecordStore(name, false).closeRecordStore();
  return true;
 } catch (Exception e) {
 }
 return false;
  }

  /**
   * Returns the new record's ID. In a new store IDs start at 1, so the first append gets 1.
   */
  public static final int appendRecord(String name, byte[] data) {
 int result = -1;

 try {
  RecordStore store;
  result = (store = RecordStore.openRecordStore(name, false)).addRecord(
    data, 0, data.length);
  store.closeRecordStore();
 } catch (Exception e) {
 }

 return result;
  }

  public static final boolean writeRecord(String name, int index,
    byte[] data) {
 try {
  RecordStore store;
  (store = RecordStore.openRecordStore(name, false)).setRecord(index, data,
    0, data.length);
  store.closeRecordStore();
  return true;
 } catch (Exception e) {
 }
 return false;
  }

  public static final byte[] readRecord(String name, int index) {
 try {
  RecordStore store;
  byte[] result = new byte[(store = RecordStore.openRecordStore(name,
    false)).getRecordSize(index)];
  store.getRecord(index, result, 0);
  store.closeRecordStore();
  return result;
 } catch (Exception e) {
 }

 // A one-byte result marks failure, and SaveData.load tests for a length above 1 to tell it apart
 // from real data.
 return new byte[] {-1};
  }

  public static final int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
 // Big-endian order: the bytes 0,0,1,2 give 256 + 2 = 258.
 return ( (b1 & 0xff) << 24) + ( (b2 & 0xff) << 16)
   + ( (b3 & 0xff) << 8) + (b4 & 0xff);
  }

  public static final byte[] intToBytes(int value) {
 byte[] result = new byte[4];
 result[0] = (byte) ( (value >> 24) & 0xff);
 result[1] = (byte) ( (value >> 16) & 0xff);
 result[2] = (byte) ( (value >> 8) & 0xff);
 result[3] = (byte) (value & 0xff);
 return result;
  }

  public static final DataInputStream openResource(String resourceName) {
 try {
  return new DataInputStream(resourceName.getClass().
    getResourceAsStream(resourceName));
 } catch (Exception e) {
 }

 return null;
  }
}
