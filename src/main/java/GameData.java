/**
 * Saves GameScreen.frameCounter through Storage as four bytes, lowest first, and loadData rebuilds
 * it from them; for example 0x01020304 is stored as 04 03 02 01. loadData returns false when
 * Storage yields null or the bytes cannot be read, such as fewer than four.
 */
public class GameData {
	public static void saveData() {
		GameScreen.logMessage("pmlib2.io.PMGameData.save()");
		byte[] data = new byte[4];

		int offset = 0;

		data[offset++] = (byte) (GameScreen.frameCounter&0xFF);
		data[offset++] = (byte) ((GameScreen.frameCounter>>8)&0xFF);
		data[offset++] = (byte) ((GameScreen.frameCounter>>16)&0xFF);
		data[offset++] = (byte) ((GameScreen.frameCounter>>24)&0xFF);

		Storage.save(data);
	}

	public static boolean loadData() {
		GameScreen.logMessage("pmlib2.io.PMGameData.load()");
		byte[] data = Storage.load();

		if (data == null) return false;

		int offset = 0;

		try
		{
			GameScreen.frameCounter = (data[offset]&0xFF)+
			((data[offset+1]<<8)&0xFF00)+
			((data[offset+2]<<16)&0xFF0000)+
			((data[offset+3]<<24)&0xFF000000);
			offset += 4;
			
			return true;
		}
		catch (Exception ex) { return false; }
	}
}
