/*
 * Shows a text message, such as a stack trace, in a closable, resizable internal frame whose text
 * area scrolls; the frame is visible once built but appears only when a caller adds it to a
 * container.
 */
package fi.alrezo.arkistin.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Class for showing an exception's stacktrace.
 *
 */


public class ExceptionFrame extends JInternalFrame{
	
	private JScrollPane scrollpane;
	
	public ExceptionFrame(String message){
		JTextArea label=new JTextArea(message);
		label.setForeground(Color.black);
		getContentPane().setLayout(new BorderLayout());
		this.setClosable(true);
		this.setVisible(true);
		setResizable(true);
		scrollpane=new JScrollPane(label);
		getContentPane().add(scrollpane,"Center");
	}
}
