/*
 * Lays out the fixed-size installer window centred on screen, with the info panel across the top
 * and the progress bar and a cancel button below. Captions are read from the headless bundle,
 * which must be loaded before construction. Subclasses add behaviour through the protected fields.
 */
package com.privetec.webInstaller.gui.progressPane;

import com.privetec.webInstaller.etc.Utilities;
import com.privetec.webInstaller.exception.ApplicationException;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;

public class ProgressFrameBase extends JFrame {
	
	protected JProgressBar progressBar = new JProgressBar();
    protected JButton btnCancel = new JButton();
	protected DownloadInfoPanel downloadInfoPanel;

	public ProgressFrameBase() throws ApplicationException {
        
        super();

        
        
        Container contentPane = this.getContentPane();

        this.setSize(450, 230);
     
        this.setLocationRelativeTo(null);
       
        this.setTitle(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.caption.text"));
        
        this.setResizable(false);
        
        btnCancel.setText(Utilities.headlessResourceBundle.getString("app.webinstaller.gui.cancel.text"));
        
        progressBar.setForeground(new Color(131, 171, 239));
        
        progressBar.setMinimum(0);
        
        // The bar runs from 0 to 110, not 100, so a value of 100 fills it to 100/110 and leaves it
        // slightly short of full.
        progressBar.setMaximum(110);
        
        downloadInfoPanel = new DownloadInfoPanel();
        
        downloadInfoPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        
        GridBagLayout cpLayout = new GridBagLayout();
        
        // Row 0 and column 0 take all extra space, so the info panel and the bar's column absorb
        // spare room while the button keeps its natural size.
        cpLayout.rowWeights = new double[] {1.0, 0.0};
        
        cpLayout.columnWeights = new double[] {1.0, 0.0};
        
        contentPane.setLayout(cpLayout);

    	contentPane.add(downloadInfoPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 10), 0, 0));
        contentPane.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // The button sits in column 1 of row 1, to the right of the bar, with no fill.
        contentPane.add(btnCancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        
	}

}
