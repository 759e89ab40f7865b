/*
 * Runs the shared ModelTest checks against a RemoteModel, so every test goes over HTTP to a
 * servlet that must already be running locally.
 */
package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.ModelTest;

public class RemoteModelTest extends ModelTest{

    public RemoteModelTest(String name) {
        super(name);
    }

    /**
     * The inherited model field is set to the remote client after the superclass setup has run.
     */
    public void setUp() throws Exception {
        super.setUp();
        model = new RemoteModel("http://localhost:8080/arkistin/servlet/RemoteModelServlet");
    }

    public void testRemoteGetDocuments() {
        testGetDocuments(model);
    }

    public void testRemoteRemoveStatement() {
        testRemoveStatement(model);

    }

    public void testRemoteModel() {
        testModel(model);
    }

    public void testRemoteGetLabelFor() {
        testGetLabelFor(model);
    }

    public void testRemoteLocks() {
        testLocks(model);
    }

    public void testRemoteGetResourceWithLabel() {
        testGetResourceWithLabel(model);
    }

    /**
     * Hands the remote model to the shared cleanup.
     */
    public void tearDown() {
        tearDown(model);
    }
}
