/*
 * Keeps values in a record store, one int or string per record, appended in call order and read
 * back by record id. open must run before the other calls, which all use store; read failures
 * return 0 or an empty string, and write failures are printed and the value dropped.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A record store of ints and strings, one a record. Failures are printed.
 */
public class SaveStore
{
	public RecordStore store;

	private String name;

	public SaveStore(String name)
	{
		this.name = name;
	}

	public void open()
	{
		try
		{
			// A second open reuses the store already open; the true argument creates the store
			// when it is absent.
			if (store == null)
			{
				store = RecordStore.openRecordStore(name, true);
			}
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}
	}

	public boolean hasRecords()
	{
		try
		{
			return store.getNumRecords() > 0;
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public void writeInt(int value)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			new DataOutputStream(bytes).writeInt(value);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		// addRecord numbers records from 1 in a new store, so readers find a value by the order in
		// which it was written.
		add(bytes.toByteArray());
	}

	public void writeString(String value)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			new DataOutputStream(bytes).writeUTF(value);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		add(bytes.toByteArray());
	}

	private void add(byte[] data)
	{
		try
		{
			store.addRecord(data, 0, data.length);
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}
	}

	public int readInt(int id)
	{
		try
		{
			// Any failure, including an id with no record, is printed and gives 0.
			return read(id).readInt();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}

	public String readString(int id)
	{
		try
		{
			return read(id).readUTF();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return "";
		}
	}

	private DataInputStream read(int id) throws RecordStoreException
	{
		return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
	}
}
