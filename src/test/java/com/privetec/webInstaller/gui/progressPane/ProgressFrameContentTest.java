/*
 * Drives ProgressFrameContent on real windows, reusing the server and script helpers of
 * InstallProcessorModelTest. One test gives a missing script and checks the failure texts. The
 * other installs a module, checks the changes link and the relaunch, then closes the window.
 */
package com.privetec.webInstaller.gui.progressPane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privetec.webInstaller.InstallProcessorModel;
import com.privetec.webInstaller.InstallProcessorModelTest;
import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.gui.HyperLink;

import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens real windows: needs a display (xvfb-run).
 */
public class ProgressFrameContentTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * The server is static in InstallProcessorModelTest, so this class starts and stops it through
	 * that class.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		InstallProcessorModelTest.startServer();
	}
	
	@AfterClass
	public static void stopServer()
	{
		InstallProcessorModelTest.stopServer();
	}
	
	private static String text(String key)
	{
		return Utilities.headlessResourceBundle.getString(key);
	}
	
	@Test
	public void missingScriptShowsNotFoundAndClose() throws Exception
	{
		ProgressFrameContent frame = new ProgressFrameContent(new InstallProcessorModel(new File(folder.getRoot(), "none.xml").getPath(), "app.sh"));
		frame.run();
		assertEquals(text("app.webinstaller.gui.file_not_found.text"), frame.downloadInfoPanel.statusLabel.getText());
		assertEquals(text("app.webinstaller.gui.close.text"), frame.btnCancel.getText());
	}
	
	@Test
	public void goodScriptEndsWithChangesLinkRelaunchAndClose() throws Exception
	{
		// A folder name with a space checks that paths and the relaunch cope with spaces.
		File home = folder.newFolder("my home");
		System.setProperty("home", home.getPath());
		File app = new File(home, "app.sh");
		// Each run appends one "started" line to relaunched beside the script, so the file's
		// content counts relaunches.
		InstallProcessorModelTest.write(app, "#!/bin/sh\necho started >> \"$(dirname \"$0\")/relaunched\"\n");
		app.setExecutable(true);
		String script = InstallProcessorModelTest.writeScript(folder.getRoot(), "<module action=\"update\" filepath=\"a.txt\" url=\"/a\" size=\"9\"/>");
		
		ProgressFrameContent frame = new ProgressFrameContent(new InstallProcessorModel(script, "app.sh"));
		frame.run();
		
		// The changes link is expected as the panel's last component.
		HyperLink link = (HyperLink)frame.downloadInfoPanel.getComponent(frame.downloadInfoPanel.getComponentCount() - 1);
		assertEquals(text("app.webinstaller.gui.view_changes.text"), link.getText());
		assertEquals("served /a", InstallProcessorModelTest.read(new File(home, "a.txt")));
		File mark = new File(home, "relaunched");
		// The relaunch is a separate process, so this polls up to 50 times 100 ms, five seconds in
		// all.
		for(int i = 0; i < 50 && !mark.exists(); i++)
			Thread.sleep(100);
		assertTrue(mark.exists());
		
		// Closing the finished window ends the installer without a second relaunch
		System.setSecurityManager(new SecurityManager()
		{
			// Allows every other check, including the later removal of this manager.
			public void checkPermission(Permission permission) {}
			// Turns System.exit into an exception so the JVM keeps running the test.
			public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		try
		{
			// dispatchEvent runs the window listeners on this thread, so the exit attempt's
			// exception reaches the catch.
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			fail("closing the window did not end the installer");
		}
		catch (SecurityException e) {}
		finally
		{
			System.setSecurityManager(null);
		}
		// Gives any second relaunch time to write before the single line is checked.
		Thread.sleep(500);
		assertEquals("started\n", InstallProcessorModelTest.read(mark));
	}
}
