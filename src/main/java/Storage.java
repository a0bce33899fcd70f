/*
 * Saves and loads a single byte array as record 1 of a named RecordStore, creating the store if
 * needed. The first save adds the record and later saves overwrite it. An empty store makes
 * getRecord throw, which is logged, and load returns null.
 */
import javax.microedition.rms.RecordStore;

public class Storage
{
	public static String recordName;

	public static void save(byte[] data)
	{
		saveRecord(data,recordName);
	}

	public static void saveRecord(byte[] data,String recordName)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(recordName,true);
			if(rs!=null)
			{
				if(rs.getNumRecords()==0)
					rs.addRecord(data,0,data.length);
				else
					rs.setRecord(1,data,0,data.length);
			}
		}
		catch(Exception e)
		{
			GameScreen.logMessage("PMStorage.save(): WARNING! Save failed.");
		}
		finally
		{
			close(rs);
		}
	}

	public static byte[] load()
	{
		return loadRecord(recordName);
	}

	public static byte[] loadRecord(String recordName)
	{
		byte[] data = null;
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore(recordName,true);
			if(rs!=null)
			{
				data = rs.getRecord(1);
			}
		}
		catch(Exception e)
		{
			GameScreen.logMessage("PMStorage.load(): WARNING! Load failed.");
		}
		finally
		{
			close(rs);
		}

		return data;
	}

	/**
	 * Closes the store whether or not the save or load went through.
	 */
	private static void close(RecordStore rs)
	{
		try
		{
			if(rs!=null)
				rs.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}

	static
	{
		recordName = "PMDATA";
	}
}
