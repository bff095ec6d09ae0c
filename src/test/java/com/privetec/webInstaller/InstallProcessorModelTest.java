/*
 * Exercises InstallProcessorModel end to end against a local HTTP server that is started once per
 * class. Each test writes an install.xml whose Body points host at that server and sets the "home"
 * system property to a temporary folder. It then runs processInstallScript, downloadFiles and
 * processDetailsList in that order. ProgressFrameContentTest reuses the public static helpers and
 * server methods.
 */
package com.privetec.webInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class InstallProcessorModelTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * Shared by this class and ProgressFrameContentTest; writeScript reads its bound port.
	 */
	private static HttpServer server;
	
	/**
	 * Serves /icon.png as an image and any other path as the text "served &lt;path&gt;" (9 bytes for "/a").
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		// Loads Utilities.headlessResourceBundle, which the assertions use to look up expected
		// message texts.
		Utilities.loadHeadlessResources();
		
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 16x16 RGB image encoded as PNG, so the icon URL returns a decodable image.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] icon = png.toByteArray();
		
		// Port 0 lets the system pick a free port, and writeScript reads the real one from
		// getAddress().
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.equals("/icon.png") ? icon : ("served " + path).getBytes("UTF-8");
				// Declares the exact length, so "served /a" arrives as 9 bytes, matching the
				// size="9" on the test modules.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}
	
	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}
	
	public static void write(File file, String text) throws IOException
	{
		// Creates missing parent directories so nested paths such as old/b.txt can be written
		// directly.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
	
	public static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
	
	/**
	 * Writes an install script for the test server into dir, with the given module elements.
	 */
	public static String writeScript(File dir, String modules) throws IOException
	{
		// host carries the server's actual port, so module url paths such as /a are fetched from
		// it.
		File script = new File(dir, "install.xml");
		write(script, "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body appName=\"Test App\" icon=\"/icon.png\" host=\"localhost:" + server.getAddress().getPort()
				+ "\" changelog=\"http://localhost/changes\">" + modules + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return script.getPath();
	}
	
	private File home()
	{
		File home = new File(folder.getRoot(), "home");
		home.mkdirs();
		// The model places files relative to this property, so it must be set before the model
		// runs.
		System.setProperty("home", home.getPath());
		return home;
	}
	
	/**
	 * Runs the three steps in the order the model needs, and lets any exception from them reach
	 * the caller.
	 */
	private InstallProcessorModel install(String modules) throws Exception
	{
		home();
		InstallProcessorModel model = new InstallProcessorModel(writeScript(folder.getRoot(), modules), "app.sh");
		model.processInstallScript();
		model.downloadFiles();
		model.processDetailsList();
		return model;
	}
	
	@Test
	public void installsUpdateMoveAndDeleteUnderHome() throws Exception
	{
		File home = home();
		write(new File(home, "old/b.txt"), "old b");
		write(new File(home, "c.txt"), "old c");
		InstallProcessorModel model = new InstallProcessorModel(writeScript(folder.getRoot(),
				"<module action=\"update\" filepath=\"lib/a.txt\" url=\"/a\" size=\"9\"/>"
				+ "<module action=\"move\" oldFilepath=\"old/b.txt\" filepath=\"new/b.txt\" url=\"/b\" size=\"9\"/>"
				+ "<module action=\"delete\" oldFilepath=\"c.txt\"/>"), "app.sh");
		final List percentages = new ArrayList();
		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt)
			{
				if(evt.getPropertyName().equals(InstallProcessorModel.DOWNLOAD_PERCENTAGE_PROPERTY))
					percentages.add(evt.getNewValue());
			}
		});
		
		model.processInstallScript();
		assertEquals("Test App", model.getAppName());
		assertEquals("/icon.png", model.getIconUrl());
		// HOST and changeLog are static, so processInstallScript sets them for the whole class,
		// not just this instance.
		assertEquals("localhost:" + server.getAddress().getPort(), InstallProcessorModel.HOST);
		assertEquals("http://localhost/changes", InstallProcessorModel.changeLog);
		
		model.downloadFiles();
		// Two modules carry a url of 9 bytes each, so progress reads 50 after the first and 100
		// after the second; the delete module downloads nothing.
		assertEquals(Arrays.asList(new Integer[] {50, 100}), percentages);
		
		model.processDetailsList();
		assertEquals("served /a", read(new File(home, "lib/a.txt")));
		assertEquals("served /b", read(new File(home, "new/b.txt")));
		assertFalse(new File(home, "old/b.txt").exists());
		assertFalse(new File(home, "c.txt").exists());
	}
	
	@Test
	public void rejectsModuleWithoutUrlOrOldFile() throws Exception
	{
		// An update without url, a delete of a missing file and a move from a missing file must
		// each be refused with the format error.
		String[] modules = {
				"<module action=\"update\" filepath=\"a.txt\"/>",
				"<module action=\"delete\" oldFilepath=\"missing.txt\"/>",
				"<module action=\"move\" oldFilepath=\"missing.txt\" filepath=\"b.txt\" url=\"/b\"/>"};
		for(int i = 0; i < modules.length; i++)
		{
			try
			{
				install(modules[i]);
				// fail throws an AssertionError, which the catch below does not take, so a module
				// that installs without error ends the test with that module as the message.
				fail(modules[i]);
			}
			catch (ApplicationException e)
			{
				// Compares the exception's resource key with the bundle string for the format
				// error.
				assertEquals(Utilities.headlessResourceBundle.getString("app.webinstaller.error.instruction_format_error.text"), e.getResourceKey());
			}
		}
	}
	
	@Test(expected = SAXException.class)
	public void rejectsMalformedScript() throws Exception
	{
		// The element is never closed, so parsing fails with the expected SAXException.
		install("<module action=\"update\"");
	}
}
