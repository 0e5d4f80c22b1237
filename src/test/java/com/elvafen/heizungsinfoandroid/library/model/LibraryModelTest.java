/*
 * Tests LibraryModel's update, sign-in, sign-out and subscription operations against a StubServer
 * that is started before each test with a credentials file and two served folios, f1 and f2, and
 * stopped after it. Each operation call returns an Operation, or null when another one is running.
 * await() polls until the model's current state-changing operation is no longer that one, so each
 * test steps through its operations in order. The model and services come from TestGraph.
 */
package com.elvafen.heizungsinfoandroid.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementServiceTest;
import com.elvafen.heizungsinfoandroid.library.operation.LibraryUpdate;
import com.elvafen.heizungsinfoandroid.library.operation.Operation;
import com.elvafen.heizungsinfoandroid.library.operation.SignIn;
import com.elvafen.heizungsinfoandroid.library.operation.Subscribe;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.PropertyChange;
import com.elvafen.heizungsinfoandroid.purchasing.PurchasingService;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryModelTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private StubServer _server;
    private File _served;
    private LibraryModel _model;

    @Before
    public void setUp() throws Exception {
        _served = _folder.newFolder();
        TestFolios.write(_served, "f1", "orientation='both'", "a");
        TestFolios.write(_served, "f2", "orientation='both'", "a");
        File credentials = _folder.newFile();
        // The server checks sign-ins against this user and password line.
        TestFolios.write(credentials, "reader@example.com:s3cret\n");
        _server = new StubServer(StubServer.DEFAULT_PORT, credentials, _served);
        _model = TestGraph.get(LibraryModel.class);
    }

    @After
    public void tearDown() {
        // Frees the default port so the next test can start its own server.
        _server.stop();
    }

    @Test
    public void updateFollowsTheServersListAndMarksInstalledFolios() throws Exception {
        // f2 is on the device too.
        TestFolios.write(MainApplication.getAppContext().getFilesDir(), "f2", "orientation='both'", "a");
        // Waits for the update to finish before checking the folios.
        await(_model.update());
        assertEquals(2, _model.getFolios().size());
        // f1 is only listed, so it cannot be viewed.
        assertFalse(_model.getFolios().get("f1").isViewable());
        Folio f2 = _model.getFolios().get("f2");
        assertTrue(f2.isViewable());
        // The installed copy lives in the app's files folder, which the model calls "internal".
        assertEquals("internal", f2.getVolumeId());
        // f2's articles are read from its local copy, which has the single article a.
        assertEquals(1, f2.getArticles().size());
        // The date is kept from the server's answer and sent again on the next update.
        String lastModified = _model.getServerLastModifiedDate();
        assertNotNull(lastModified);

        // Unchanged: the server answers "not modified" and nothing moves.
        await(_model.update());
        assertEquals(lastModified, _model.getServerLastModifiedDate());
        // The same Folio instance remains; it was not rebuilt.
        assertTrue(f2 == _model.getFolios().get("f2"));

        // Gone from the server: f1 leaves, f2 stays since it is installed.
        TestGraph.get(FileUtils.class).recursiveDelete(new File(_served, "f1"), null);
        TestGraph.get(FileUtils.class).recursiveDelete(new File(_served, "f2"), null);
        await(_model.update());
        assertNull(_model.getFolios().get("f1"));
        // f2 is kept because it is installed.
        assertNotNull(_model.getFolios().get("f2"));
    }

    @Test
    public void signInAndOutOneOperationAtATime() throws Exception {
        final List<String> changes = new ArrayList<>();
        // Records the name of the first changed property in each dispatch.
        _model.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<LibraryModel>> msgBody) {
                changes.add(msgBody.get(0).getPropertyName());
            }
        });
        SignIn refused = _model.signIn("reader@example.com", "wrong");
        // One state-changing operation at a time.
        assertNull(_model.update());
        await(refused);
        // A refused sign-in does not throw; its error is kept on the operation.
        assertNotNull(refused.getThrowable());
        assertFalse(_model.isSignedIn());

        await(_model.signIn("reader@example.com", "s3cret"));
        assertTrue(_model.isSignedIn());
        // Signing in dispatched an isSignedIn change.
        assertTrue(changes.contains("isSignedIn"));

        // Signing out while an update runs cancels it and signs out after.
        LibraryUpdate update = _model.update();
        // signOut returns null while the update runs, and the sign-out follows once the update
        // ends.
        assertNull(_model.signOut());
        await(update);
        // Polls because the sign-out only happens after the update has finished.
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !_model.isSignedIn();
            }
        });
        // Signing out empties the library.
        assertTrue(_model.getFolios().isEmpty());
    }

    @Test
    public void subscriptionNeedsAPaidPurchaseAndIsPersistedWithTheFolios() throws Exception {
        PurchasingService store = TestGraph.get(PurchasingService.class);
        // The purchase is not answered as paid, so the subscription fails.
        Subscribe unpaid = _model.subscribe("monthly", store.purchase("monthly"));
        await(unpaid);
        assertNotNull(unpaid.getThrowable());
        assertFalse(_model.isCurrentlySubscribed());

        // From here on, purchases are answered as paid.
        store.setAnswersPaid(true);
        await(_model.subscribe("monthly", store.purchase("monthly")));
        assertTrue(_model.isCurrentlySubscribed());

        await(_model.update());
        // persist writes the folios and subscription state that a new LibraryModel reads back when
        // it is constructed.
        _model.persist();
        LibraryModel fresh = new LibraryModel(new SignalFactory(), TestGraph.get(AuthenticationProvider.class));
        assertEquals(_model.getFolios().keySet(), fresh.getFolios().keySet());
        assertTrue(fresh.isCurrentlySubscribed());
    }

    /** Waits until the operation has left the model. */
    private void await(final Operation<?> operation) throws Exception {
        // A null operation means it was refused because another one was running; failing here
        // stops the poll from passing at once on null.
        assertNotNull(operation);
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Identity check: passes as soon as another operation, or none, is current.
                return _model.getCurrentStateChangingOperation() != operation;
            }
        });
    }
}
