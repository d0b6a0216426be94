/*
 * Opens a file at the task's path and lends the open stream to a handler during its success
 * callback, closing it as soon as that callback returns, so saveBytes and saveString reach the
 * file only from inside that callback. Any failure clears valid and goes to the failure callback,
 * and getPercentStatus derives progress from the channel position.
 */
package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

public class NxStorageSaveTask extends NxStorageTask
{
	private static final String TAG = "NxStorageSaveTask";

	private FileOutputStream rawStream;
	private File fileHandle;
	private FileChannel fileInfo;
	private NxStorageSaveTaskHandler handler;
	private boolean valid = false;
	private float percentSaved = 0f;
	private long lastUpdate = 0;
	/**
	 * Stays 1 until saveBytes sets it, so getPercentStatus divides by a nonzero size before any
	 * write.
	 */
	private long finalSaveSize = 1;

	NxStorageSaveTask(String path, String filename, NxStorageSaveTaskHandler handler)
	{
		super(StorageTaskType.SAVE, path, filename);

		this.handler = handler;
	}

	/**
	 * Synchronized so only one thread at a time runs the open, callback and close sequence on this
	 * task; with a null handler nothing is opened.
	 */
	private synchronized void forceOneRunOnObjectAtATime()
	{
		if(handler == null)
			return;

		try
		{
			this.fileHandle = new File(getPath());
			this.rawStream = new FileOutputStream(fileHandle);
			this.fileInfo = this.rawStream.getChannel();

			this.valid = true;

			// An exception thrown by this callback falls into the generic catch below, so the
			// handler then also gets the failure callback.
			handler.handleSuccessfulSaveTaskCallback(this);
		}
		catch(FileNotFoundException fnfe)
		{
			this.valid = false;

			NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + fnfe.getMessage());

			notifyFailed();
		}
		catch(Exception e)
		{
			this.valid = false;

			NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());

			notifyFailed();
		}
		finally
		{
			if(this.rawStream != null)
			{
				try
				{
					this.rawStream.close();
				}
				catch(IOException e)
				{
					NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
				}
			}
		}
	}

	private void notifyFailed()
	{
		try
		{
			this.handler.handleFailedSaveTaskCallback(this);
		}
		catch(Exception e)
		{
			NxLogger.error(TAG, "[notifyFailed] " + e.getMessage());
		}
	}

	@Override
	public float getPercentStatus()
	{
		// Reads the channel at most once per second and returns the cached value in between; once
		// the stream is closed, position() throws, which is logged while the last value is kept.
		if((System.currentTimeMillis() - lastUpdate) > 1000)
		{
			try
			{
				if(this.fileInfo != null)
					this.percentSaved = (float) this.fileInfo.position() / this.finalSaveSize;
			}
			catch(IOException e)
			{
				NxLogger.error(TAG, "[getPercentStatus] " + e.getMessage());
			}

			lastUpdate = System.currentTimeMillis();
		}

		return this.percentSaved;
	}
	
	public OutputStream getRawStream()
	{
		return this.rawStream;
	}

	public boolean isValid()
	{
		return this.valid;
	}

	@Override
	public void run()
	{
		forceOneRunOnObjectAtATime();
	}
	
	public void saveBytes(byte[] data)
	{
		if(data != null)
		{
			this.finalSaveSize = data.length;

			try
			{
				rawStream.write(data);
			}
			catch(IOException e)
			{
				NxLogger.error(TAG, "[saveBytes] " + e.getMessage());

				// The valid check lets only the first failed write notify the handler.
				if(this.valid)
				{
					this.valid = false;

					notifyFailed();
				}
			}
		}
	}
	
	public void saveString(String savedData)
	{
		if(savedData != null)
		{
			try
			{
				this.saveBytes(savedData.getBytes("UTF8"));
			}
			catch(UnsupportedEncodingException e)
			{
				NxLogger.error(TAG, "[saveString] " + e.getMessage());
			}
		}
	}
}
