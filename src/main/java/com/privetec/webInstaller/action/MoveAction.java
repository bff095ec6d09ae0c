/*
 * Performs a move by copying the cached download to the target, as an update does, and then
 * deleting the file at oldAbsFilepath. The cache, target and old paths must all be set.
 */
package com.privetec.webInstaller.action;

import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;
import com.privetec.webInstaller.model.ActionDetailsModel;

import java.io.File;
import java.io.IOException;

public class MoveAction extends UpdateAction
{
	public void performAction(ActionDetailsModel model) throws ApplicationException, IOException
	{	
		if(model.cachedFile == null || model.targetAbsFilepath == null || model.oldAbsFilepath == null)
			throw new ApplicationException(Utilities.headlessResourceBundle.getString("app.webinstaller.error.instruction_format_error.text"));

		// The copy runs first, so a failed copy throws before the old file is removed.
		super.performAction(model);
							
		File file = new File(model.oldAbsFilepath);
		
		ApplicationException.throwIf(!file.exists(), Utilities.headlessResourceBundle.getString("app.webinstaller.error.instruction_format_error.text"));
		
		if(!file.delete())
			throw new ApplicationException(Utilities.headlessResourceBundle.getString("app.webinstaller.error.file_system_access_error.text"));
	}
}
