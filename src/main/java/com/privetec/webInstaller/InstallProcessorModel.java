/*
 * Reads an XML install script with SAX into a list of action entries, downloads the files those
 * entries point to into temporary files, and then applies them to the install directory. Callers
 * must run processInstallScript, then downloadFiles, then processDetailsList, because each step
 * relies on fields the previous one fills: the parse builds actionDetailsList, totalLoadSize and
 * the static HOST, and the download stores each entry's cachedFile. Progress goes to listeners as
 * property change events. cancelJob sets a flag that the download loops and the start of
 * processing both check.
 */
package com.privetec.webInstaller;

import com.privetec.webInstaller.action.DeleteAction;
import com.privetec.webInstaller.action.FileAction;
import com.privetec.webInstaller.action.MoveAction;
import com.privetec.webInstaller.action.UpdateAction;
import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;
import com.privetec.webInstaller.model.ActionDetailsModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class InstallProcessorModel extends DefaultHandler
{
	/**
	 * State codes for a progress listener; none of the methods here fires the state property.
	 */
	public static final int PROCESSING_SCRIPT_STATE = 1;
	public static final int DOWNLOADING_STATE = 2;
	public static final int PROCESSING_FILES_STATE = 3;
	public static final int FINALISING_STATE = 4;
	public static final int CANCELED_STATE = 5;
	
	public static final String CURRENT_STATE_PROPERTY = "state";
	public static final String DOWNLOADING_FILE_PROPERTY = "downloadingFile";
	public static final String DOWNLOAD_PERCENTAGE_PROPERTY = "downloadPercentage";
	public static final String PROCESSING_FILE_PROPERTY = "processingFile";
	
	
	/**
	 * Static and set from the body element's host attribute, so the most recent parse decides
	 * which server every download uses.
	 */
	public static String HOST = null;
	public static String changeLog = null;
	  
	public final String launchBackFile;
	
	/**
	 * Volatile so that a cancelJob call made on another thread is seen by the download and
	 * processing loops.
	 */
	private volatile Boolean isInstallCanceled = Boolean.FALSE;
	private String appName = null;
	private String iconURL = null;
	
	private ArrayList actionDetailsList = null;
	/**
	 * Sum of every module's size from the script, used as the denominator for the download
	 * percentage.
	 */
	private long totalLoadSize = 0;
	/**
	 * Running byte count across all downloads, so the percentage covers the whole job and not one
	 * file.
	 */
	private long downloadedSize = 0;
	
	private String installFilepath = null;
	
	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
	
	
	
	//-------------- Constructor/Initialisers --------------
		
	public InstallProcessorModel(String installFilepath, String launchBackFile)
	{
		this.installFilepath = installFilepath;
		this.launchBackFile = launchBackFile;
	}
	
	
	
	
	//-------------- public accessor methods --------------
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}
	
	
	public void cancelJob()
	{
		isInstallCanceled = Boolean.TRUE;
	}
	
	
	
	public boolean isJobCancelled()
	{
		return isInstallCanceled.booleanValue();
	}	
	
	
	
	/**
	 * Resolves launchBackFile against the "home" system property that Main sets, then runs that
	 * file as a new process.
	 */
	public void launchBackFile()throws IOException
	{	
		String home = System.getProperty("home");
		Runtime.getRuntime().exec(new String[] {new File(home, launchBackFile).getCanonicalPath()});
	}
	
	
	
	/**
	 * Parses the script with this object as the content handler, so startDocument and startElement
	 * fill the model's fields during the parse.
	 */
	public void processInstallScript() throws IOException, SAXException, ParserConfigurationException
	{
		File file = new File(installFilepath);
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		
		// Do not resolve external entities in the install script
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		SAXParser saxParser = factory.newSAXParser();
		
		XMLReader xmlReader = saxParser.getXMLReader();
		xmlReader.setContentHandler(this);
		
		xmlReader.parse(new InputSource(new BufferedInputStream(new FileInputStream(file))));
	}
	
	
	
	public String getAppName()
	{
		return appName;
	}


	
	
	public String getIconUrl()
	{
		return iconURL;
	}
	
	
	
	
	public void downloadFiles() throws MalformedURLException, URISyntaxException, IOException, ApplicationException
	{		
		// The cancel flag is checked before each entry and again before each read, so a cancel
		// stops a download partway through.
		for(int i = 0; i < actionDetailsList.size() && !this.isInstallCanceled.booleanValue(); i++)
		{
			ActionDetailsModel actionDetails = (ActionDetailsModel)actionDetailsList.get(i);
			
			// Only move, unjar and update entries need a download, and each of them must carry a
			// non-empty url.
			if(actionDetails.action.equals("move") || actionDetails.action.equals("unjar") || actionDetails.action.equals("update"))
			{									
				if(actionDetails.url == null || actionDetails.url.length() == 0)
				{
					throw new ApplicationException(Utilities.headlessResourceBundle.getString("app.webinstaller.error.instruction_format_error.text"));
				}
								
				File targetFile = new File(actionDetails.targetAbsFilepath);
				
				propertySupport.firePropertyChange(DOWNLOADING_FILE_PROPERTY, HOST, targetFile.getName());
				
				URL url = new URL("http://" + HOST + actionDetails.url);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.connect();
				BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
				byte data[] = new byte[2048];
				int count = -1;
		          
				// Open channel to temporary file and download data
				File tempFile = File.createTempFile("IRLink", null);
				// The temporary file is removed when the JVM exits, so the cached copy only has to
				// last until processDetailsList has copied it.
				tempFile.deleteOnExit();
				// UpdateAction and MoveAction later copy from this path into the target.
				actionDetails.cachedFile = tempFile.getAbsolutePath();
				
				FileChannel fileChannel = new FileOutputStream(tempFile).getChannel();
				
				while(!isInstallCanceled && (count = in.read(data)) != -1)
		        {
					downloadedSize += count;
					fileChannel.write(ByteBuffer.wrap(data, 0, count));
					
					if(!isInstallCanceled.booleanValue())
					{
						// For example, with a total of 4000 and 2048 bytes read, the value is 51.
						// If the script gave no sizes, the divisor becomes downloadedSize and the
						// value is 100. PropertyChangeSupport does not fire when the value is 0,
						// because it then equals the old value.
						int percentage = (int)((100 * downloadedSize) / (totalLoadSize == 0? downloadedSize : totalLoadSize));
						propertySupport.firePropertyChange(DOWNLOAD_PERCENTAGE_PROPERTY, 0, percentage);
					}
		        }
				
				fileChannel.close();
				connection.disconnect();
			}
		}
	}
	
	
	
	
	
	/**
	 * Works in two passes so that every move and update happens before any delete. Each handled
	 * entry is removed from the list, so a second call does not repeat it.
	 */
	public void processDetailsList() throws IOException, ApplicationException
	{
		if(isInstallCanceled.booleanValue())
			return;
		
		FileAction updateAction = new UpdateAction();
		FileAction moveAction = new MoveAction();
		FileAction deleteAction = new DeleteAction();
		
		int i = 0;
		ActionDetailsModel actionDetails = null;
		
		String home = System.getProperty("home");
		
		Iterator iterator = actionDetailsList.iterator();
		while(iterator.hasNext())
		{
			actionDetails = (ActionDetailsModel)iterator.next();
			
			// Every entry's paths are made absolute under "home" in this first pass, including
			// delete entries, which the second pass depends on.
			if(actionDetails.targetAbsFilepath != null)
				actionDetails.targetAbsFilepath = new File(home, actionDetails.targetAbsFilepath).getCanonicalPath();
			
			if(actionDetails.oldAbsFilepath != null)
				actionDetails.oldAbsFilepath = new File(home, actionDetails.oldAbsFilepath).getCanonicalPath();
			
			
			// Entries other than move and update stay in the list for the second pass.
			if(!actionDetails.action.equals("move") && !actionDetails.action.equals("update"))
			{
				continue;
			}
			
			i++;
			
			File targetFilepath = new File(actionDetails.targetAbsFilepath);
			
			propertySupport.firePropertyChange(PROCESSING_FILE_PROPERTY, null, targetFilepath.getName());
			
			if(actionDetails.action.equals("move"))
				moveAction.performAction(actionDetails);
			else if(actionDetails.action.equals("update"))
				updateAction.performAction(actionDetails);

			
			iterator.remove();
			
		}
		
		// Only entries left over from the first pass reach this loop, and only the delete entries
		// among them are acted on and removed.
		iterator = actionDetailsList.iterator();
		while(iterator.hasNext())
		{
			actionDetails = (ActionDetailsModel)iterator.next();
			
			i++;
			
			if(actionDetails.action.equals("delete"))
			{					
				File oldFilepath = new File(actionDetails.oldAbsFilepath);
				propertySupport.firePropertyChange(PROCESSING_FILE_PROPERTY, null, oldFilepath.getName());
											
				deleteAction.performAction(actionDetails);
				
				iterator.remove();
			}
		}
	}
	
	
	
	
	//------------------ Parsing Methods -----------------------
	
	public void startDocument() throws SAXException
	{
		// A new list for each parse, so entries from an earlier script are dropped. totalLoadSize
		// is not reset here.
		actionDetailsList = new ArrayList();
	}
	
	
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The body element is matched ignoring case, while module elements must match exactly.
		if(qName.equalsIgnoreCase("SOAP-ENV:body"))
		{
			appName = attributes.getValue("appName");
			iconURL = attributes.getValue("icon");
			HOST = attributes.getValue("host");
			changeLog = attributes.getValue("changelog");
		}
		else if (qName.equals("module"))
		{
			ActionDetailsModel actionDetails = new ActionDetailsModel(
					attributes.getValue("oldFilepath"),
					attributes.getValue("filepath"),
					
					attributes.getValue("size"),
						
					attributes.getValue("url"),
					attributes.getValue("action"));
			
			actionDetailsList.add(actionDetails);
			totalLoadSize += actionDetails.size;
		}
	}
}
