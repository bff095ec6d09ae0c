/*
 * Deletes the file named by oldAbsFilepath. A missing path or a file that does not exist counts as
 * an instruction format error, while a delete that fails raises an IOException naming the file.
 */
package com.privetec.webInstaller.action;

import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;
import com.privetec.webInstaller.model.ActionDetailsModel;

import java.io.File;
import java.io.IOException;

public class DeleteAction extends FileAction
{	
	public void performAction(ActionDetailsModel model) throws ApplicationException, IOException
	{
		System.out.println("Delete action " + model.oldAbsFilepath);
		
		if(model.oldAbsFilepath == null)
			throw new ApplicationException(Utilities.headlessResourceBundle.getString("app.webinstaller.error.instruction_format_error.text")); 
		
		File file = new File(model.oldAbsFilepath);
		
		ApplicationException.throwIf(!file.exists(),
				Utilities.headlessResourceBundle.getString("app.webinstaller.error.instruction_format_error.text"));
		
		if(!file.delete())
			throw new IOException(Utilities.headlessResourceBundle.getString("app.webinstaller.action.delete.error.text") + " " + file.getAbsolutePath());
	}
}
