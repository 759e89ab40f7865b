/*
 * Builds a one-menu help bar and opens the chosen help topic as a page inside the application's
 * desktop. The constructor creates fifteen items whose action commands equal their labels and
 * registers this object as the listener of each. actionPerformed maps the command to an applet
 * parameter holding the page address and to a window title, then shows a HelpPanel for that URL in
 * a new internal frame. setArkistinGuiAppletInterface must be called before any item is chosen,
 * because every branch of actionPerformed reads parameters and the desktop through that interface.
 * getMyMenuBar hands the finished bar to whoever places it.
 */
package fi.alrezo.arkistin.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

	/**
	 * Menupanel includes help menu.
	 *
	 */
	public class MenuPanel implements ActionListener{
		
		/**
		 * Holds the single help menu and is returned unchanged by getMyMenuBar.
		 */
		private JMenuBar menu_bar;
		private JMenu menu;
		/**
		 * Each item's label is also its action command, and actionPerformed compares against that
		 * string. A new topic therefore needs both a new item here and a branch with exactly the
		 * same string there.
		 */
		private JMenuItem helpme1, helpme2, helpme3, helpme4, helpme5, helpme6, helpme7, helpme8, helpme9;
		private JMenuItem helpme10, helpme11, helpme12, helpme13, helpme14, helpme15;
		/**
		 * Stays null until setArkistinGuiAppletInterface is called; supplies the page addresses
		 * and the desktop that help frames are added to.
		 */
		private ArkistinGuiInterface applet = null;
		/**
		 * Refers only to the most recently opened help frame. Each selection replaces it with a
		 * new frame, and earlier frames stay on the desktop until the user closes them.
		 */
		private JInternalFrame frame;
		
		
		/**
		 * Creates menupanel and adds different subitems to menu. 
		 *
		 */
		public MenuPanel(){
			menu_bar = new JMenuBar();
			menu = new JMenu();
			// JMenu.add(String) creates and returns the item, so the visible label and the command
			// set two lines below are written twice and must stay identical.
			helpme1 = menu.add("Arvon tiedot");
			helpme1.addActionListener(this);
			helpme1.setActionCommand("Arvon tiedot");
			helpme2 = menu.add("Hakemisto");
			helpme2.addActionListener(this);
			helpme2.setActionCommand("Hakemisto");
			helpme3 = menu.add("Hakemiston osoite");
			helpme3.addActionListener(this);
			helpme3.setActionCommand("Hakemiston osoite");
			helpme4 = menu.add("Kuvaan liitetyt tiedot");
			helpme4.addActionListener(this);
			helpme4.setActionCommand("Kuvaan liitetyt tiedot");
			helpme5 = menu.add("Kuvan tallentaminen");
			helpme5.addActionListener(this);
			helpme5.setActionCommand("Kuvan tallentaminen");
			helpme6 = menu.add("Kuvan tiedot");
			helpme6.addActionListener(this);
			helpme6.setActionCommand("Kuvan tiedot");
			helpme7 = menu.add("Kuvan tietojen lisääminen");
			helpme7.addActionListener(this);
			helpme7.setActionCommand("Kuvan tietojen lisääminen");
			helpme8 = menu.add("Kuvavalikko");
			helpme8.addActionListener(this);
			helpme8.setActionCommand("Kuvavalikko");
			helpme9 = menu.add("Kuvien haku");
			helpme9.addActionListener(this);
			helpme9.setActionCommand("Kuvien haku");
			helpme10 = menu.add("Kuvien poistaminen arkistosta");
			helpme10.addActionListener(this);
			helpme10.setActionCommand("Kuvien poistaminen arkistosta");
			helpme11 = menu.add("Käsitteistö");
			helpme11.addActionListener(this);
			helpme11.setActionCommand("Käsitteistö");
			helpme12 = menu.add("Löydettyjen kuvien tallennus");
			helpme12.addActionListener(this);
			helpme12.setActionCommand("Löydettyjen kuvien tallennus");
			helpme13 = menu.add("Mallipohjat");
			helpme13.addActionListener(this);
			helpme13.setActionCommand("Mallipohjat");
			helpme14 =  menu.add("Samanlaisten kuvien haku");
			helpme14.addActionListener(this);
			helpme14.setActionCommand("Samanlaisten kuvien haku");
			helpme15 = menu.add("Valittujen kuvien poistaminen");
			helpme15.addActionListener(this);
			helpme15.setActionCommand("Valittujen kuvien poistaminen");
			// The spaces pad the menu title in the bar.
			menu.setText(" Ohje ");
			menu_bar.add(menu);
		}

		/**
		 * Opens help page with preferred iformation when user press some subitem in help menu.
		 */
		public void actionPerformed(ActionEvent evt){
			String address = null;
			URL url = null;
			String title = null;
			
			// Commands are matched by exact string equality. An unmatched command leaves address
			// null, so the method returns at the null check below.
			if(evt.getActionCommand().equals("Arvon tiedot")){
				// Parameter names do not follow the labels; for example "Kuvavalikko" reads
				// changingimageinformation. The mapping therefore exists only in this chain.
				address = applet.getParameter("dataofthevalues");
				title = " Arvon tiedot ";
			}else if(evt.getActionCommand().equals("Hakemisto")){
				address = applet.getParameter("directorywindow");
				title = " Hakemisto ";
			}else if(evt.getActionCommand().equals("Hakemiston osoite")){
				address = applet.getParameter("addressofimage");
				title = " Hakemiston osoite ";
			}else if(evt.getActionCommand().equals("Kuvaan liitetyt tiedot")){
				address = applet.getParameter("imginformation");
				title = "Kuvaan liitetyt tiedot";
			}else if(evt.getActionCommand().equals("Kuvan tallentaminen")){
				address = applet.getParameter("imagerelateddata");
				title = "Kuvan tallentaminen";
			}else if(evt.getActionCommand().equals("Kuvan tiedot")){
				address = applet.getParameter("imageinformation");
				title = " Kuvan tiedot ";
			}else if(evt.getActionCommand().equals("Kuvan tietojen lisääminen")){
				address = applet.getParameter("addingimageinformation");
				title = "Kuvan tietojen lisääminen";
			}else if(evt.getActionCommand().equals("Kuvavalikko")){ 
				address = applet.getParameter("changingimageinformation");
				title = " Kuvavalikko ";
			}else if(evt.getActionCommand().equals("Kuvien haku")){
				address = applet.getParameter("picturesearch");
				title = "Kuvien haku";
			}else if(evt.getActionCommand().equals("Kuvien poistaminen arkistosta")){
				address = applet.getParameter("deleting");
				title = "Kuvien poistaminen arkistosta";
			}else if(evt.getActionCommand().equals("Käsitteistö")){ 
				address = applet.getParameter("ontology");
				title = "Käsitteistö";
			}else if(evt.getActionCommand().equals("Löydettyjen kuvien tallennus")){
				address = applet.getParameter("saving2");
				title = "Löydettyjen kuvien tallennus";
			}else if(evt.getActionCommand().equals("Mallipohjat")){
				address = applet.getParameter("templates");
				title = " Mallipohjat ";
			}else if(evt.getActionCommand().equals("Samanlaisten kuvien haku")){
				address = applet.getParameter("samekindofpics");
				title = "Samanlaisten kuvien haku";
			}else if(evt.getActionCommand().equals("Valittujen kuvien poistaminen")){
				address = applet.getParameter("deleting2");
				title = "Valittujen kuvien poistaminen";
			}
			// A missing parameter opens nothing and shows no error.
			if(address==null)return;
			// An address the URL constructor rejects, such as one without a scheme, throws here,
			// and the selection is ignored silently.
			try{
				url = new URL(address);
			}catch(Exception e){
				return;
			}
	        
	        frame = new JInternalFrame();
	        HelpPanel panel = null;
	        
	        panel = new HelpPanel(url);
	        frame.getContentPane().setLayout( new BorderLayout() );  
	        frame.setTitle(title);
	        frame.setMaximizable( true );
	        frame.setResizable( true );
	        frame.setClosable( true );
	        frame.setVisible(true);
	        // POPUP_LAYER puts the help frame above frames in the desktop's lower layers.
	        applet.getMyDesktop().add( frame, JLayeredPane.POPUP_LAYER);
	        // Centres the frame at half the desktop size. For example, an 800x600 desktop gives x
	        // 200, y 150, width 400 and height 300.
	        frame.setBounds( applet.getMyDesktop().getWidth()/4, applet.getMyDesktop().getHeight()/4, applet.getMyDesktop().getWidth()/2, applet.getMyDesktop().getHeight()/2);
	        frame.getContentPane().add(panel,BorderLayout.CENTER);	        		
		}
		
		/**
		 * Must run before the first menu selection, since actionPerformed dereferences this
		 * interface without a null check.
		 */
		public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet){
			this.applet = applet;
		}
		
		public JMenuBar getMyMenuBar(){
			return menu_bar;
		}
		
	}
