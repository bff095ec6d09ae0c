/*
 * Builds the white info area of the progress window on a two-column grid. The status label spans
 * row 1. Later calls put the application icon in row 0 column 0 and the name beside it, and may
 * swap the status label for a change-log link. The owning frame writes statusLabel text directly.
 */
package com.privetec.webInstaller.gui.progressPane;

import com.privetec.webInstaller.InstallProcessorModel;
import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.gui.HyperLink;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DownloadInfoPanel extends JPanel{
	
	public JLabel statusLabel = new JLabel();//first label in the download info panel is used for status/activity hints
	

	public DownloadInfoPanel() {
		
		super();
		
		this.setBackground(Color.white);
		
		statusLabel.setOpaque(false);
		
		statusLabel.setFont(new java.awt.Font("dialogInput", Font.PLAIN, 15));

		//Initialize layout manager
		GridBagLayout panelLayout = new GridBagLayout();
		panelLayout.columnWeights = new double[] {0.0, 1.0};
		// Row 0 takes all extra height and column 1 all extra width, so the icon keeps its natural
		// size while the name and status rows stretch.
		panelLayout.rowWeights = new double[] {1.0, 0.0};
		this.setLayout(panelLayout);
		

		
		this.add(statusLabel, new GridBagConstraints(0,1,2,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		

		

	}

	
	protected void setChangeLog(String detailsURL) {
		
		// The link takes the same cell and constraints as the removed status label, so later
		// status text is no longer shown.
		this.remove(statusLabel);
		this.add(new HyperLink(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.view_changes.text"), detailsURL),  new GridBagConstraints(0,1,2,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		
	}
	
	protected void setAppName(String appName) {
		JLabel appNameLabel = new JLabel(appName);
		appNameLabel.setFont(new java.awt.Font("dialogInput", Font.BOLD, 25));
		this.add(appNameLabel, new GridBagConstraints(1,0,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 8, 0, 0), 0, 0));
	}
	
	
	protected void setAppIcon(String iconPath) throws IOException, MalformedURLException{
		
		ImageIcon imgIco = null;
		
		 try {

			 imgIco = new ImageIcon(new URL("http://" + InstallProcessorModel.HOST + iconPath));
			 
			 MediaTracker mt = new MediaTracker(this);
			 mt.addImage(imgIco.getImage(), 1);			
			 // Blocks for up to 30000 ms for the image. Any load error becomes an IOException, and
			 // no icon label is added.
			 mt.waitForAll(30000);		
			 if(mt.isErrorAny()){
			// the icon could not be loaded
				 throw new IOException();
			 }
			
			 JLabel appIconLabel = new JLabel();
			 appIconLabel.setIcon(imgIco);
			 this.add(appIconLabel, new GridBagConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 10, 0, 0), 0, 0));
		} catch (InterruptedException e) {
			
			// If the wait is interrupted, the trace is printed, no icon is added and the method
			// returns normally.
			e.printStackTrace();
		}
	}	

}
