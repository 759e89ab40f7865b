/*
 * Builds a menu bar with one menu whose three items open the template save dialog, open the
 * template load dialog, or clear the current template. Each dialog is a new JInternalFrame added
 * to the applet's desktop in the popup layer. Its panel receives the applet interface and the
 * frame, and its combo is filled from the "templateroot" parameter. setArkistinGuiAppletInterface
 * must be called before any item is used.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Resource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class TemplateMenuPanel  {

	private JMenuBar menu_bar;
	private JMenu menu;
	private JMenuItem save;
	private JMenuItem load;
	private JMenuItem remove;
	private ArkistinGuiInterface applet = null;
	private JInternalFrame frame;
	private Document root;
	
	
	public TemplateMenuPanel() {
		
		menu_bar = new JMenuBar();
		
		menu = new JMenu();
		save = menu.add("Tallenna mallipohja");
		load = menu.add("Valitse mallipohja");
		remove = menu.add("Poista valinta");
		
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveActionPerformed(evt);
			}
		});
		
		load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				loadActionPerformed(evt);
			}
		});
		
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeActionPerformed(evt);
			}
		});
				
		menu.setText("Mallipohjat");
		menu_bar.add(menu);
		
	}

	private void saveActionPerformed(ActionEvent evt) {
	
		// The save dialog opens only when the table has more than five rows; with exactly five,
		// the item does nothing.
		if (applet.getTablePanel().getModel().getRowCount()<=5) {
			return;
		}
		
		frame = new JInternalFrame();
		TemplateSavePanel panel = new TemplateSavePanel();
  		// The interface must be set before addTemplate, because addTemplate queries the model
  		// through it.
  		panel.setArkistinGuiAppletInterface(applet);
		panel.addTemplate(new Resource(applet.getParameter("templateroot")));
		panel.setFrame(frame);
		
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setTitle("Tallenna mallipohja ");
		frame.setMaximizable(false);
		frame.setResizable(false);
		frame.setClosable(true);
		frame.setVisible(true);
		frame.getContentPane().add(panel,BorderLayout.CENTER);
		
		applet.getMyDesktop().add(frame,JLayeredPane.POPUP_LAYER);
		// Fixed-size frame at a quarter offset, one third wide and one quarter high; a 1200x800
		// desktop gives 400x200 at (300,200).
		frame.setBounds(applet.getMyDesktop().getWidth()/4,applet.getMyDesktop().getHeight()/4,applet.getMyDesktop().getWidth()/3,applet.getMyDesktop().getHeight()/4);		
		
	}
	
	private void loadActionPerformed(ActionEvent evt) {

		
		frame = new JInternalFrame();
		TemplateLoadPanel panel = new TemplateLoadPanel();
  		panel.setArkistinGuiAppletInterface(applet);
		panel.addTemplate(new Resource(applet.getParameter("templateroot")));
		panel.setFrame(frame);
		
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setTitle("Valitse mallipohja");
		frame.setMaximizable(true);
		frame.setResizable(true);
		frame.setClosable(true);
		frame.setVisible(true);
		frame.getContentPane().add(panel,BorderLayout.CENTER);

		applet.getMyDesktop().add(frame,JLayeredPane.POPUP_LAYER);
		// Resizable frame at a quarter offset, half the desktop's size; a 1200x800 desktop gives
		// 600x400 at (300,200).
		frame.setBounds(applet.getMyDesktop().getWidth()/4,applet.getMyDesktop().getHeight()/4,applet.getMyDesktop().getWidth()/2,applet.getMyDesktop().getHeight()/2);		
		
	}

	private void removeActionPerformed(ActionEvent evt) {
	
		applet.setCurrentTemplate(null);
		
	}

	public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
		this.applet=applet;
	}
	
	public JMenuBar getMyMenuBar() {
		return menu_bar;
	}
}
