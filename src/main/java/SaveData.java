/*
 * Persists game data in three MIDP record stores. The "save" store is addressed by fixed record
 * IDs: record 1 holds a 10255-byte block whose first byte is a saved flag, followed by the texts,
 * and record 2 holds five scores, a history count and the same texts. Both records are written and
 * read as DataOutput ints, bytes and UTF strings in matching order. The "Settings" store holds one
 * key/value pair per record and is scanned linearly. The "payRecode" store keeps a single int in
 * record 1. Construction loads the scores, so a new instance reflects record 2 at once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class  SaveData
{
	ByteArrayInputStream inputBuffer;
	ByteArrayOutputStream outputBuffer;
	DataInputStream      dataInput;
	DataOutputStream     dataOutput;
	/**
	 * Set by loadData from the first stored byte: 1 once saveData has written record 1, and 0 when
	 * no record 1 exists.
	 */
	int mode = 0;
	public String[] texts;
	public int[] scores;
	/**
	 * Number of scores recorded so far, capped at 5 by insertScore and stored as the sixth int of
	 * record 2.
	 */
	int historyCount = 0;
	private final String recordStoreName = "payRecode";
	/**
	 * outputBuffer and dataOutput collect data for saveData; texts start as empty strings so they
	 * stay empty if record 2 is missing.
	 */
	public SaveData()
	{
		outputBuffer = new ByteArrayOutputStream();
		dataOutput   = new DataOutputStream(outputBuffer);
		mode = 0;
		
		texts  = new String[2];
		texts[0] = "";
		
		texts[1] = "";
		scores = new int[5];
		loadScores();
	}
	public void loadScores()
	{
		// One slot beyond the five scores holds historyCount; if record 2 is missing the array
		// stays all zeros, so the scores and the count reset to 0.
		int[] temp = new int[scores.length+1];
		loadIntsAndStrings(2,temp,texts);
		for (int i = 0; i < scores.length; i++) 
		{
		    scores[i] = 0;
		    scores[i] = temp[i];
		} 	
		historyCount = temp[temp.length-1];
	}
	
	public static void loadIntsAndStrings(int index, int[] ints, String[] strings)
	{
		try 
		{
			// Reads exactly ints.length ints, then strings.length UTF strings, in the order
			// saveIntsAndStrings wrote them; a record that ends early throws, the exception is
			// caught, and the remaining entries are left unchanged.
			byte[] bytes = loadRecord(index);
			if (bytes == null) 
			{
				return ;
			}
			DataInputStream dataInput  = new DataInputStream(new ByteArrayInputStream(bytes));
			if (ints != null) 
			{
				for (int i = 0 ; i < ints.length ; i++) 
				{
					ints[i] = dataInput.readInt();
				}
			}
			if (strings != null) 
			{
				for (int i = 0 ; i < strings.length ; i++) 
				{
					strings[i] = dataInput.readUTF();
				}
			}
			dataInput.close();
		}
		catch (Exception e)
		{
			System.out.println("load rms error");
		}
	}
	public static byte[] loadRecord(int index)
	{
         byte[] bytes;
         try
         {
                 RecordStore store = RecordStore.openRecordStore("save", true); 
                 // Index doubles as the record ID; the store must contain more than index records,
                 // the count that saveRecord pads up to.
                 if (store.getNumRecords() <= index) 
                 {
                         store.closeRecordStore(); 
                         return null;
                 }
                 bytes = store.getRecord(index);
                 store.closeRecordStore(); 
         }
         catch (Exception e)
         {
                 return null;
         }
         return bytes;
	}
	
	public static void saveIntsAndStrings(int index,int[] ints,String[] strings)
	{
		try 
		{
			ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(arrayOut);
			try 
			{
				// A failure in either write loop is swallowed, so whatever was written before it
				// is still stored.
				if (ints != null) 
				{
					for (int i = 0; i < ints.length; i++) 
					{
						dataOutput.writeInt(ints[i]);
					}
				}
			}
			catch (Exception e){}
			try 
			{
				if (strings != null) 
				{
					for (int i = 0; i < strings.length; i++) 
					{
						dataOutput.writeUTF(strings[i]);
					}
				}
			}
			catch (Exception e) { }
			saveRecord(index, arrayOut.toByteArray());
			dataOutput.close();
			arrayOut.close();
		}
		catch (Exception e)
		{
			System.out.println("save error " + e.getMessage());
		}
	}
	

	public static void saveRecord(int index,byte[] value)
	{
		try 
		{
			RecordStore store = RecordStore.openRecordStore("save", true);
			int num = store.getNumRecords();
			// Adds empty records until the count exceeds index; on a fresh store, saveRecord(2,
			// ...) adds three records and then overwrites record 2.
			if (num <= index) 
			{
				for (int i = num ; i <= index; i++) 
				{
					store.addRecord(null, 0, 0);
				}
			}
			store.setRecord(index, value, 0, value.length);
			store.closeRecordStore();
		}
		catch (Exception e) {}
	}
	
	
	String getText(final String key)
	{
		return "";
	}
	
	public int readRecordInt() 
	{
		RecordStore rs = null;
		// Stays -1 when the store has no records or reading fails.
		int level = -1;
		try 
		{
			rs = RecordStore.openRecordStore(recordStoreName, true);
			if (rs.getNumRecords() > 0) 
			{
				byte[] data;
				data = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				level = dis.readInt();
				dis.close();
				bais.close();
			}
			if (rs != null) 
			{
				rs.closeRecordStore();
			}
			
		} catch (RecordStoreNotOpenException e) 
		{
			e.printStackTrace();
		} catch (RecordStoreException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		return level;
	}
	
	public boolean isMusicOn()
	{
		// Returns true when the setting was never stored, since getBooleanSetting treats a missing
		// key as true.
		return getBooleanSetting("musicon");
	}
	
	public void writeRecordInt(int level) 
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		try 
		{
			o.writeInt(level);
			o.flush();
			byte[] data = b.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			// Overwrites record 1 once it exists; otherwise the first added record, ID 1 in a
			// fresh store, takes the value.
			if (rs.getNumRecords() > 0) 
			{
				rs.setRecord(1, data, 0, data.length);
			} 
			else 
			{
				rs.addRecord(data, 0, data.length);
			}
			b.close();
			o.close();
			rs.closeRecordStore();
		} 
		catch (RecordStoreNotOpenException e) 
		{
			e.printStackTrace();
		}
		catch (InvalidRecordIDException e) 
		{
			e.printStackTrace();
		}
		catch (RecordStoreException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setMusicOn(boolean on)
	{
		setBooleanSetting("musicon", on);
	}
	
	
	public static String getSetting(String key) 
	{
		RecordStore rs = null;
		String value = "";
		try 
		{
			rs = RecordStore.openRecordStore("Settings", true);			
			int total = rs.getNumRecords();
			// Each record is a UTF key followed by a UTF value; records with no data are skipped
			// and the first matching key wins. The empty string is returned when no key matches or
			// the store fails.
			for (int i = 1; i <= total; i++) 
			{
				byte[] b = rs.getRecord(i);
				if ( b == null )
				{
					continue;
				}
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
				String id = din.readUTF();
				if (id.equals(key)) 
				{
					value = din.readUTF();
					din = null;
					break;
				}
				din = null;
			}
			rs.closeRecordStore();
			return value;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if (rs != null)
			{
				try 
				{
					rs.closeRecordStore();
					rs = null;
				} catch (Exception ve) {}
			}
		}
		return value;
	}	
	
	public static void setSetting(String key, String value) 
	{
		RecordStore rs = null;
		try
		{
			boolean found = false;
			rs = RecordStore.openRecordStore("Settings", true);
			int total = rs.getNumRecords();
			for (int i = 1; i <= total; i++) 
			{
				byte[] b = rs.getRecord(i);
				if ( b == null )
				{
					continue;
				}
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
				String id = din.readUTF();
				if (id.equals(key)) 
				{
					writeSettingRecord(key, value, rs, i);
					found = true;
					din = null;
					break;
				}
				din = null;
			}
			if ( found == false ) 
			{
				// New keys go to ID total+1, which is the ID addRecord assigns when the store's
				// IDs run contiguously from 1.
				createSettingRecord(key, value, rs, total+1);
			}
			rs.closeRecordStore();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if (rs != null)
			{
				try 
				{
					rs.closeRecordStore();
					rs = null;
				} catch (Exception ve) {}
			}
		}
	}
	
	private static void createSettingRecord(String key, String value, RecordStore rs, int index)
	{
		try 
		{
			// An empty record is added first so that writeSettingRecord can overwrite it by ID.
			rs.addRecord(null, 0, 0);
			try
			{
				writeSettingRecord(key, value, rs, index);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} 
		catch (RecordStoreNotOpenException e) {} 
		catch (RecordStoreException e) {}
	}
	
	private static void writeSettingRecord(String key, String value, RecordStore rs, int index) throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException, IOException 
	{
		ByteArrayOutputStream sbaos = new ByteArrayOutputStream();
		DataOutputStream sdout = new DataOutputStream(sbaos);
		sdout.writeUTF(key);
		sdout.writeUTF(value);
		byte[] b = sbaos.toByteArray();
		rs.setRecord(index, b, 0, b.length);
		sdout.close();
		sdout = null;
		sbaos.close();
		sbaos = null;
	}
	
	public static int getIntSetting(String key)
	{
		String s = getSetting(key);
		if( s.equals("") )
			return 0;
		// A missing key gives 0; a stored value that is not a decimal integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(s);
	}
	
	public static void setIntSetting(String key, int v)
	{
		setSetting(key, ""+v);
	}
	
	
	public static void setBooleanSetting(String key, boolean flag)
	{
		if (flag)
		{
			setSetting(key, "true");
		}
		else
		{
			setSetting(key, "false");
		}
	}
	
	public static boolean getBooleanSetting(String key)
	{
		String s = getSetting(key);
		// A missing key counts as true; any stored value other than "true" counts as false.
		if (s.equals(""))
		{
			return true;
		}
		else if (s.equals("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	

	
	void insertScore(final int ps)
	{
		
		int[] temp = new int[scores.length+1];
		for(int i = 0; i < 5; i++)
		{
			// The first slot whose score ps matches or beats takes ps, lower entries shift down
			// one, and the fifth is dropped. Example: scores {50,40,30,0,0} with ps 35 stops at
			// i=2 and gives {50,40,35,30,0}. If ps beats none, nothing changes or is saved.
			if(ps >= scores[i])
			{
				for(int j = 4; j > i; j--)
				{
					scores[j] = scores[j-1];
				}
				scores[i] = ps;
				for(int l = 0; l < scores.length; l++)
				{
					temp[l]=scores[l];
				}
				historyCount++;
				if(historyCount > 5)
				{
					historyCount = 5;
				}
				// historyCount rides in the last slot so loadScores can restore it.
				temp[temp.length-1]=historyCount;
				saveIntsAndStrings(2,temp,texts);
				break;
			}
		}
	}
	
	public void loadData()
	{
		// When record 1 is missing this buffer stays all zeros, so mode becomes 0.
		byte[] bytes = new  byte[10255];
		loadBytesAndStrings(1,bytes,texts);
		inputBuffer = null;
		inputBuffer = new ByteArrayInputStream(bytes);
		dataInput = null;
		// After mode is read, dataInput is left at the second byte, where the data saved by
		// saveData begins.
		dataInput = new  DataInputStream(inputBuffer); 
		try 
		{
			mode = dataInput.readByte();
		} 
		catch (Exception e) {}	
	}
	
	public static void loadBytesAndStrings(int index, byte[] bytes,String[] strings)
	{
		try
		{
			final byte[] data = loadRecord(index);
			if (data == null)
			{
				return;
			}
			DataInputStream dataInput = new  DataInputStream(new ByteArrayInputStream(data));
			if (bytes != null)
			{
				// Reads exactly bytes.length bytes before the strings, so the reader's array must
				// have the writer's length.
				for (int i = 0; i < bytes.length; i++)
				{
					bytes[i] = dataInput.readByte();
				}
			}
			if (strings != null)
			{
				for (int i = 0; i < strings.length; i++)
				{
					strings[i] = dataInput.readUTF();				
				}
			}
			dataInput.close();
		}
		catch (Exception e)
		{			
			System.out.println("load rms error");
		}
	}
	
	public static void saveBytesAndStrings(int index,byte[] bytes, String[] strings)
	{
		try 
		{
			ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(arrayOut);
			try 
			{
				if (bytes != null) 
				{
					for (int i = 0; i < bytes.length; i++) 
					{
						dataOutput.writeByte(bytes[i]);
					}
				}
			}
			catch (Exception e){}
			try 
			{
				if (strings != null) 
				{
					for (int i = 0; i < strings.length; i++) 
					{
						dataOutput.writeUTF(strings[i]);
					}
				}
			}
			catch (Exception e) { }
			saveRecord(index, arrayOut.toByteArray());
			dataOutput.close();
			arrayOut.close();
		}
		catch (Exception e)
		{
			System.out.println("save error " + e.getMessage());
		}
	}
	/**
	 * The record starts with flag byte 1, which loadData reads into mode, followed by everything
	 * written to dataOutput, padded to the 10255 bytes that loadData reads before the texts. The
	 * buffers are then nulled, so later calls return at once.
	 */
	public void  saveData()
	{
		if (outputBuffer == null) 
		{
			return ;
		}
		
		final byte[] data = outputBuffer.toByteArray();
		// Example: 20 written bytes give a 10255-byte array with the flag at index 0, the data at
		// 1..20 and zeros after.
		byte[] bytes = new byte[Math.max(data.length + 1, 10255)];
		
		bytes[0] = 1;
		for (int i = 0; i < data.length; i++) 
		{
			bytes[i + 1] = data[i];			
		}
		saveBytesAndStrings(1,bytes, texts);
		try 
		{
			outputBuffer.close();
			dataOutput.close();
			outputBuffer = null;
			dataOutput = null;
		} 
		catch (Exception e) {}
	}

}
