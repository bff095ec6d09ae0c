/*
 * Holds the shared headless resource bundle and shows modal error and info dialogs whose titles
 * come from it. loadHeadlessResources must run before any dialog or bundle lookup, or the static
 * field is still null.
 */
package com.privetec.webInstaller.etc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class Utilities {
	
	public static ResourceBundle headlessResourceBundle;
	
	public static void showErrorDialog(String text){
		JOptionPane.showMessageDialog(null, text, headlessResourceBundle.getString("app.webinstaller.utilities.error.text"), JOptionPane.ERROR_MESSAGE);
	}
	
	public static void showInfoDialog(String text){
		JOptionPane.showMessageDialog(null, text, headlessResourceBundle.getString("app.webinstaller.utilities.info.text"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void loadHeadlessResources() throws FileNotFoundException, IOException {
		// Looks up the bundle for the default locale, with the usual ResourceBundle fallback to
		// the base bundle.
		headlessResourceBundle = ResourceBundle.getBundle("resources.resources_headless", Locale.getDefault());		
	}

}
