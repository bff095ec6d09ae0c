/*
 * Renders a blue label with a hand cursor that acts as a link. The constructor registers the label
 * as its own mouse listener. A click parses the stored link and passes http or https addresses to
 * the Windows URL handler through rundll32.
 */
package com.privetec.webInstaller.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

public class HyperLink extends JLabel implements MouseListener{
	
	private String link;
	
	
	public HyperLink(String show, String link){
		this.setText(show);
		this.setForeground(Color.BLUE);
		this.setToolTipText(link);
		this.addMouseListener(this);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.link = link;
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		URI uri;
		try {
			uri = new URI(link);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			return;
		}
		String scheme = uri.getScheme();
		// Any other scheme, or none, is ignored, so only web addresses reach the external command.
		if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
			return;
		}
		String[] invoke = {"rundll32", "url.dll,FileProtocolHandler", uri.toASCIIString()};
		try {
			Runtime.getRuntime().exec(invoke);
		} catch (IOException e1) {
			// A failed launch is only printed, so the click has no visible effect.
			e1.printStackTrace();
		}		
	}


	@Override
	public void mouseEntered(MouseEvent e) {
		
	}


	@Override
	public void mouseExited(MouseEvent e) {
		
	}


	@Override
	public void mousePressed(MouseEvent e) {
		
	}


	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

}
