/*
 * Shows a modal login dialog and opens the main ArkistinGui window once it closes. Both buttons
 * and the Enter key go through one handler, actionPerformed, which tells them apart by action
 * command. A successful login opens the window at user level 2, and Cancel opens it at level 1.
 * Both paths store the window in ArkistinGui.instance and then dispose the dialog. Closing the
 * dialog's window instead ends the program.
 */
package fi.alrezo.arkistin.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A dialog for requesting user authentication
 */
public class LoginDialog extends JDialog implements ActionListener, KeyListener {
	
	private JButton loginButton, cancelButton;
	private JLabel text, label1, label2;
	private JTextField userid;
	private JPasswordField password;
	private JPanel useridpanel, passwordpanel, buttonpanel, componentpanel;
	
	public LoginDialog() {
		super();
		setSize(320, 150);
		setLocation(300, 300);
		
		label1 = new JLabel("K\u00e4ytt\u00e4j\u00e4tunnus:");
		label1.setPreferredSize(new Dimension(110,25));
		userid = new JTextField();
		userid.setPreferredSize(new Dimension(175,25));
		useridpanel = new JPanel();
		// Each field gets this key listener, so pressing Enter in either one submits the form.
		userid.addKeyListener(this);
		useridpanel.setLayout(new FlowLayout(FlowLayout.LEFT,7,7));
		useridpanel.add(label1);
		useridpanel.add(userid);
		
		label2 = new JLabel("Salasana:");
		label2.setPreferredSize(new Dimension(110,25));
		password = new JPasswordField();
		password.addKeyListener(this);
		password.setPreferredSize(new Dimension(175,25));
		passwordpanel = new JPanel();
		passwordpanel.setLayout(new FlowLayout(FlowLayout.LEFT,7,7));
		passwordpanel.add(label2);
		passwordpanel.add(password);
		
		loginButton = new JButton("Kirjaudu");
		loginButton.addActionListener(this);
		loginButton.setActionCommand("login");
		cancelButton = new JButton("Peruuta");
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		buttonpanel = new JPanel();
		buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
		buttonpanel.add(loginButton);
		buttonpanel.add(cancelButton);
		
		componentpanel = new JPanel();
		componentpanel.setLayout(new BorderLayout());
		componentpanel.add(useridpanel, BorderLayout.NORTH);
		componentpanel.add(passwordpanel, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(componentpanel, BorderLayout.CENTER);
			
		getContentPane().add(buttonpanel, BorderLayout.SOUTH);
				
		// Because the dialog is modal, a caller's setVisible(true) blocks until dispose() runs in
		// actionPerformed.
		setModal(true);
		setResizable(false);
		setTitle("Kirjautuminen");
		
		// Closing the window this way exits the JVM, so the main window is never created.
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
	}
	public void keyReleased(KeyEvent evt) { }
	public void keyTyped(KeyEvent evt) {}
	
	/**
	 * Enter sends an event with the "login" command and loginButton as its source, so it follows
	 * exactly the same check as a button click.
	 */
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			actionPerformed(new ActionEvent(loginButton,ActionEvent.ACTION_PERFORMED,"login"));
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		ArkistinGui arkistin;
		if (e.getActionCommand().equals("login")) {
			// Only the id and password pair of parameters.txt (loginid, loginpassword) opens the
			// main window at user level 2. A mismatch leaves the dialog open without a message.
			String loginid = null, loginpassword = null;
			try {
				// If reading the parameters throws, both values stay null, and equals(null) on the
				// entered text is false, so the login is refused.
				loginid = ArkistinGui.getParameterStatically("loginid");
				loginpassword = ArkistinGui.getParameterStatically("loginpassword");
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			if((userid.getText().equals(loginid))
				&& (password.getText().equals(loginpassword))) {
				arkistin = new ArkistinGui("Arkistin");
				arkistin.setUser(userid.getText());
				arkistin.setUserLevel(2);
				ArkistinGui.instance = arkistin;
				arkistin.setVisible(true);
				dispose();
			}
		}
		else if (e.getActionCommand().equals("cancel")) {
			// Cancel skips any credential check but still records whatever user id was typed, at
			// level 1.
			arkistin = new ArkistinGui("Arkistin");
			arkistin.setUser(userid.getText());
			arkistin.setUserLevel(1);
			ArkistinGui.instance = arkistin;
			arkistin.setVisible(true);
			dispose();
		}
	}
}
