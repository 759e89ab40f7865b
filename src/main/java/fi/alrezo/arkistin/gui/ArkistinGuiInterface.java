/*
 * Declares what the GUI panels need from their host: the model and its resource roots, the shared
 * desktop and panels, the current document and template, parameters, error and message reporting,
 * the document set, locking and user level. ChosenPanel, for example, matches dropped or chosen
 * URIs against getDocuments, sets the current root on selection and sends failures to
 * reportException.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.Resource;

import java.awt.Point;

import javax.swing.JDesktopPane;

public interface ArkistinGuiInterface {
	public String getProxyParameter();
	public Model getMyModel();
	public Resource getAnnotationRoot();
	public Resource getDomainRoot();
	public Document getCurrentRoot();
	public void setCurrentRoot(Document doc);
	public JDesktopPane getMyDesktop();
	public EditTablePanel getTablePanel();
	public ResultTablePanel getResultPanel();
	public InstanceEditorPanel getInstanceEditorPanel();
	public Point getMyLocation();
	public ReviewPanel getReviewPanel();
    public Resource getTemplateRoot();
    public Resource getCurrentTemplate();
    public void setCurrentTemplate(Resource t);
    public String getParameter(String s);
    public void reportException(Exception e);
    public void reportMessage(String s);
    public boolean pictureOnReviewPanel();
    public void showInEditView(Document d);
    public void updateDocuments(Document[] d);
    public Document[] getDocuments();
    public boolean lockDocument(Document d);
    public void setUserLevel(int userlevel);
    public int getUserLevel();
}
