/*
 * Abstract base for the steps applied to one parsed action entry. Subclasses implement
 * performAction and share copyFile, which moves the bytes from a downloaded cache file into its
 * destination.
 */
package com.privetec.webInstaller.action;

import com.privetec.webInstaller.exception.ApplicationException;
import com.privetec.webInstaller.model.ActionDetailsModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public abstract class FileAction
{
	public static final int UPDATE_ACTION = 1;
	public static final int MOVE_ACTION = 2;
	public static final int DELETE_ACTION = 3;
	public static final int UNJAR_ACTION = 4;
	
	public abstract void performAction(ActionDetailsModel model) throws ApplicationException, IOException;
	
	
	
	
	/**
	 * Creates missing parent directories and the destination file, then copies the whole source
	 * starting at position 0. Opening the output stream truncates an existing destination, so the
	 * copy replaces it.
	 */
	public static void copyFile(String origFilepath, String destAbsFilepath) throws IOException
	{
		File destFile = new File(destAbsFilepath);
		
		if(!destFile.exists())
		{
			File parentFile = destFile.getParentFile();
			
			if(!parentFile.exists())
				parentFile.mkdirs();
			
			destFile.createNewFile();
		}
		
		File origFile = new File(origFilepath);		
		FileChannel origin = new FileInputStream(origFile).getChannel();
		FileChannel destination = new FileOutputStream(destFile).getChannel();
		
		destination.transferFrom(origin, 0, origin.size() );
		
		origin.close();
		destination.close();
		
		// The copy takes the source's modification time, here the time the temporary download was
		// written.
		destFile.setLastModified(origFile.lastModified());
	}
}
