/*
 * Drives the installer window from an InstallProcessorModel. Showing the frame starts run on a new
 * thread, which reads the install script, shows the app name and icon, downloads the files and
 * then processes them. Meanwhile propertyChange mirrors the model's progress events into the label
 * and bar. Any failure stops the sequence through reportError and leaves a Close button. Success
 * launches the back file and turns the button into a plain exit. Until then, both the Cancel
 * button and the close box end in actionPerformed.
 */
package com.privetec.webInstaller.gui.progressPane;

import com.privetec.webInstaller.InstallProcessorModel;
import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The class below is a programming code for UI elements: GUI, listeners, etc</br>
 * Values and visual states are only being set from here.
 * 
 *
 */
public class ProgressFrameContent extends ProgressFrameBase implements PropertyChangeListener, Runnable, ActionListener {
	
	/**
	 * Installer model with installation routines.
	 */
	private InstallProcessorModel installerModel;	

	public ProgressFrameContent(InstallProcessorModel installerModel) throws ApplicationException {
        
        super();        
		
        this.installerModel = installerModel;
        
        this.btnCancel.addActionListener(this);
        
        installerModel.addPropertyChangeListener(this);
        
        // Closing the window does nothing by itself; it clicks the button, so the close box always
        // follows whatever listener the button currently has.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent event) {

				btnCancel.doClick();
			}        	
        });
        
        this.toFront();
	}
	
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Each call with true starts a separate worker thread running run; false only hides
			// the frame.
			new Thread(this).start();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if(evt.getPropertyName().equals(InstallProcessorModel.DOWNLOADING_FILE_PROPERTY)){
			String fileName = (String)evt.getNewValue();
			// The event's old value is printed after the dash, next to the file name.
			downloadInfoPanel.statusLabel.setText(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.loading.text") + " " + fileName + " - " + evt.getOldValue()+"…");			
		}else if (evt.getPropertyName().equals(InstallProcessorModel.DOWNLOAD_PERCENTAGE_PROPERTY)){
			Integer percentage = (Integer)evt.getNewValue();
			progressBar.setValue(percentage);			
		}else if (evt.getPropertyName().equals(InstallProcessorModel.PROCESSING_FILE_PROPERTY)) {
			String fileName = (String)evt.getNewValue();
			System.out.println(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.processing.text") + " " + fileName + "…");
			downloadInfoPanel.statusLabel.setText(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.processing.text") + " " + fileName + "…");
			// Each new file being processed resets the bar to 0.
			progressBar.setValue(0);
		}
	}
		
	/**
	 * Shows msg in red and turns the button into an enabled Close. Its listener stays
	 * actionPerformed, so pressing it still calls launchBackFile before exiting.
	 */
	private void reportError(String msg) {
		
		this.downloadInfoPanel.statusLabel.setForeground(Color.red);
		this.downloadInfoPanel.statusLabel.setText(msg);
		this.btnCancel.setText(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.close.text"));
		this.btnCancel.setEnabled(true);
		
	}
	
	/**
	 * Contains all the major workflow sequence of instructions processing
	 */
	@Override
	public void run() {
		
		//Read install script
		downloadInfoPanel.statusLabel.setText(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.read.text"));
		try {
			// Each stage returns on its first failure, so a later stage runs only after the
			// earlier ones succeed. The exception type picks the message key.
			installerModel.processInstallScript();
		} catch (IOException e){
			e.printStackTrace();
			reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.file_not_found.text"));
			return;
		} catch (SAXException e){
			e.printStackTrace();
			reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.instructions.text"));
			return;
		} catch (ParserConfigurationException e){
			e.printStackTrace();
			reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.config.text"));
			return;
		}
		downloadInfoPanel.statusLabel.setText(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.init.text"));
		
		//Show application info here		
		downloadInfoPanel.setAppName(installerModel.getAppName());
		try{
			downloadInfoPanel.setAppIcon(installerModel.getIconUrl());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			this.reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.instructions.text"));
			return;
		} catch (IOException e) {
			e.printStackTrace();
			this.reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.download.text"));
			return;
		}
		
		//Download application files
		try {
			installerModel.downloadFiles();
		} catch (IOException e){
			e.printStackTrace();
			reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.download.text"));
			return;
		} catch (ApplicationException e){
			e.printStackTrace();
			// The stored resource key itself becomes the label text; it is not looked up in the
			// bundle.
			reportError(e.getResourceKey());
			return;
		} catch (Exception e){
			e.printStackTrace();
			reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.report.text"));
			return;			
		}
		
		// Freeze progress bar and the cancel button while files are processed.
		this.progressBar.setEnabled(false);
		// While processing runs, the button is disabled, so neither Cancel nor the close box's
		// doClick fires an action.
		this.btnCancel.setEnabled(false);
		
		//Process actual files
		try {
			installerModel.processDetailsList();
		} catch (IOException e){
			e.printStackTrace();
			reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.processing.text"));
			return;
		} catch (ApplicationException e){
			e.printStackTrace();
			reportError(e.getResourceKey());
			return;
		} catch (Exception e){
			e.printStackTrace();
			reportError(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.error.report.text"));
			return;			
		}
		
		// Unfreeze the cancel button
		exitInstallation();
		// launchBackFile has just run once through exitInstallation, and the listener swap below
		// keeps a later click from running it again.
		this.btnCancel.setEnabled(true);
		

		// The change-log link replaces the status label in the info panel.
		this.downloadInfoPanel.setChangeLog(InstallProcessorModel.changeLog);
		// Change the default Cancel action listener
		this.btnCancel.setText(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.close.text"));
		this.btnCancel.removeActionListener(this);
		this.btnCancel.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// After success, the button and the close box both exit with status 1 without
				// touching the model.
				System.exit(1);				
			}
		});
		
		//end of job
	
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		exitInstallation();
		// The exit status is 1 whether the user cancels mid-run or closes after an error.
		System.exit(1);
	}
	
	private void exitInstallation(){
		try {
			installerModel.launchBackFile();
		} catch (IOException e1) {
			// An IOException is only printed, so callers carry on and still exit.
			e1.printStackTrace();
		}
	}
	

}
