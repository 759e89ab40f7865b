package fi.alrezo.arkistin;

import fi.alrezo.arkistin.gui.AnnotationTreePanelTest;
import fi.alrezo.arkistin.gui.ArkistinGuiTest;
import fi.alrezo.arkistin.gui.ChosenPanelTest;
import fi.alrezo.arkistin.gui.CreateInstancePanelTest;
import fi.alrezo.arkistin.gui.DirTreeTest;
import fi.alrezo.arkistin.gui.DomainTreePanelTest;
import fi.alrezo.arkistin.gui.EditTablePanelTest;
import fi.alrezo.arkistin.gui.FoundPanelTest;
import fi.alrezo.arkistin.gui.GetDirUrlPanelTest;
import fi.alrezo.arkistin.gui.ImageButtonPanelTest;
import fi.alrezo.arkistin.gui.ImageInfoPanelTest;
import fi.alrezo.arkistin.gui.InstanceButtonPanelTest;
import fi.alrezo.arkistin.gui.InstanceEditorPanelTest;
import fi.alrezo.arkistin.gui.InstanceSelectionPanelTest;
import fi.alrezo.arkistin.gui.InstanceTreePanelTest;
import fi.alrezo.arkistin.gui.LoginDialogTest;
import fi.alrezo.arkistin.gui.MultipleImageArchiverDialogTest;
import fi.alrezo.arkistin.gui.QueryTablePanelTest;
import fi.alrezo.arkistin.gui.ResultTablePanelTest;
import fi.alrezo.arkistin.gui.ReviewTreePanelTest;
import fi.alrezo.arkistin.gui.SavedPanelTest;
import fi.alrezo.arkistin.gui.TemplateLoadPanelTest;
import fi.alrezo.arkistin.gui.TemplateMenuPanelTest;
import fi.alrezo.arkistin.gui.TemplateSavePanelTest;
import fi.alrezo.arkistin.gui.ThumpItemTest;
import fi.alrezo.arkistin.gui.ThumpViewerPanelTest;
import fi.alrezo.arkistin.gui.TrashPanelTest;
import fi.alrezo.arkistin.remote.RemoteMethodCallTest;
import fi.alrezo.arkistin.remote.RemoteModelTest;
import fi.alrezo.arkistin.remote.RemoteQueryProcessorTest;
import fi.alrezo.arkistin.sesame.SesameModelTest;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * JUnit 3 aggregate of the GUI, Sesame, remote and document test classes, so one runner invocation
 * covers them all.
 */
public class ArkistinTests extends TestCase {
	/**
	 * JUnit 3 TestCase needs this name constructor; the class itself declares no test methods,
	 * only the suite.
	 */
	public ArkistinTests(String name) {
		super(name);
	}

	/**
	 * JUnit 3 runners call this static suite() by reflection in place of scanning for test
	 * methods. Each addTestSuite collects the test methods of one TestCase class; a class added
	 * twice would run twice, and one left out never runs from this suite.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();

		suite.addTestSuite(AnnotationTreePanelTest.class);
		suite.addTestSuite(ArkistinGuiTest.class);
		suite.addTestSuite(ChosenPanelTest.class);
		suite.addTestSuite(CreateInstancePanelTest.class);
		suite.addTestSuite(DirTreeTest.class);
		suite.addTestSuite(DomainTreePanelTest.class);
		suite.addTestSuite(EditTablePanelTest.class);
		suite.addTestSuite(FoundPanelTest.class);
		suite.addTestSuite(GetDirUrlPanelTest.class);
		suite.addTestSuite(ImageButtonPanelTest.class);
		suite.addTestSuite(ImageInfoPanelTest.class);
		suite.addTestSuite(InstanceButtonPanelTest.class);
		suite.addTestSuite(InstanceEditorPanelTest.class);
		suite.addTestSuite(InstanceSelectionPanelTest.class);
		suite.addTestSuite(InstanceTreePanelTest.class);
		suite.addTestSuite(LoginDialogTest.class);
		suite.addTestSuite(MultipleImageArchiverDialogTest.class);
		suite.addTestSuite(QueryTablePanelTest.class);
		suite.addTestSuite(ResultTablePanelTest.class);
		suite.addTestSuite(ReviewTreePanelTest.class);
		suite.addTestSuite(SavedPanelTest.class);
		suite.addTestSuite(TemplateLoadPanelTest.class);
		suite.addTestSuite(TemplateMenuPanelTest.class);
		suite.addTestSuite(TemplateSavePanelTest.class);
		suite.addTestSuite(ThumpItemTest.class);
		suite.addTestSuite(ThumpViewerPanelTest.class);
		suite.addTestSuite(TrashPanelTest.class);

		suite.addTestSuite(SesameModelTest.class);
		suite.addTestSuite(RemoteModelTest.class);
		suite.addTestSuite(RemoteQueryProcessorTest.class);
		suite.addTestSuite(RemoteMethodCallTest.class);

		// DocumentTest is in this package, so it needs no import.
		suite.addTestSuite(DocumentTest.class);

		return suite;
	}
}
