/*
 * Copies the cached download over the target path. Both paths must be present, or an instruction
 * format error is thrown.
 */
package com.privetec.webInstaller.action;

import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;
import com.privetec.webInstaller.model.ActionDetailsModel;

import java.io.IOException;

public class UpdateAction extends FileAction
{
	public void performAction(ActionDetailsModel model) throws ApplicationException, IOException
	{
		if(model.cachedFile == null || model.targetAbsFilepath == null)
			throw new ApplicationException(Utilities.headlessResourceBundle.getString("app.webinstaller.error.instruction_format_error.text"));
		
		copyFile(model.cachedFile, model.targetAbsFilepath);
	}
}
