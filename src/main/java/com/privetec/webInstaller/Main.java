/*
 * Starts the installer from three arguments: the install script path, a home directory and a file
 * to launch afterwards. It stores the home directory in the "home" system property, which
 * InstallProcessorModel uses to resolve paths. Output is sent to a log file in that directory, and
 * the progress frame is opened on a new model. Failures are shown to the user as error dialogs.
 */
package com.privetec.webInstaller;

import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;
import com.privetec.webInstaller.gui.progressPane.ProgressFrameContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;

public class Main
{		
	/**
	 * Any failure other than an ApplicationException is wrapped in one, so main only has to handle
	 * that type.
	 */
	public Main(String installFilepath, String launchBackFile) throws ApplicationException
	{
		try
		{			
			InstallProcessorModel model = new InstallProcessorModel(installFilepath, launchBackFile);
			
			ProgressFrameContent progressFrame = new ProgressFrameContent(model);
			progressFrame.setVisible(true);
		}
		catch (ApplicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ApplicationException(e);
		}
	}
	
	
	
	public static void main(String[] args)
	{
		try
		{
			// Loaded first because every error dialog text below comes from
			// headlessResourceBundle.
			Utilities.loadHeadlessResources();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		
		
		String home = null;
		String installFilepath = null;
		String launchBackFile = null;
		
		// With fewer than three arguments the program shows a dialog and exits with status 0.
		if(args == null || args.length < 3)
		{
			Utilities.showErrorDialog("Invalid format");
			System.exit(0);
		}
			
		installFilepath = args[0];
		home = args[1];
		launchBackFile = args[2];
		
		System.setProperty("home", home);
		
		try
		{								
			// FileOutputStream without append replaces the log on each run, and from here on both
			// System.out and System.err write to it.
			PrintStream out = new PrintStream(new FileOutputStream(new File(home, "webInstaller.log")));
			
			System.setErr(out);
			System.setOut(out);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			new Main(installFilepath, launchBackFile);
		}
		catch (ApplicationException e)
		{	
			// Shows the exception's resource key when it has one, and a generic unknown-error text
			// otherwise.
			if(e.getResourceKey() != null)
				Utilities.showErrorDialog(e.getResourceKey());
			else
				Utilities.showErrorDialog(Utilities.headlessResourceBundle.getString("app.webinstaller.error.unknown_error.text"));
			
			e.printStackTrace();
		}
		catch (Exception e)
		{
			Utilities.showErrorDialog(Utilities.headlessResourceBundle.getString("app.webinstaller.error.unknown_error.text"));
			
			e.printStackTrace();
		}
	}
}
