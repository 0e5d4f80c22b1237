/*
 * Checks sign-in through DirectEntitlementService against a StubServer started on its default port
 * with a one-account credentials file. The service from the graph uses the shipped settings, and
 * withSettings builds one whose settings return a fixed version and endpoint for every path. The
 * tests cover both protocol versions, refused and unsent sign-ins, and how DirectEntitlementParser
 * reads results and rejects broken XML.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DirectEntitlementServiceTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private StubServer _server;

    /** Starts the entitlement stand-in on this machine with one reader's credentials. */
    public static StubServer startServer(TemporaryFolder folder) throws Exception {
        // The password holds &, < and >, so the XML body of version 2 must escape them.
        java.io.File credentials = folder.newFile();
        com.elvafen.heizungsinfoandroid.TestFolios.write(credentials, "reader@example.com:s3cret&<x>\n");
        // No folio folder is passed, so this server only checks credentials.
        return new StubServer(StubServer.DEFAULT_PORT, credentials, null);
    }

    @Before
    public void setUp() throws Exception {
        _server = startServer(_folder);
    }

    @After
    public void tearDown() {
        // Stopping after each test frees the default port for the next server.
        _server.stop();
    }

    @Test
    public void signsInWithEitherVersion() throws Exception {
        // The shipped settings use version 2: the credentials go as an escaped XML body.
        assertNotNull(TestGraph.get(DirectEntitlementService.class).getToken("reader@example.com", "s3cret&<x>").token);
        // Version 1 runs against the same endpoint the shipped settings name.
        assertNotNull(withSettings(1, TestGraph.get(SettingsService.class).getString("Endpoints/DirectEntitlement"))
                .getToken("reader@example.com", "s3cret&<x>").token);
    }

    @Test
    public void refusedOrUnsentSignInGivesNoToken() throws Exception {
        DirectEntitlementResponse refused = TestGraph.get(DirectEntitlementService.class).getToken("reader@example.com", "wrong");
        // A wrong password reaches the server and comes back as 401 with no token.
        assertEquals(401, refused.httpResponseCode);
        assertNull(refused.token);

        DirectEntitlementResponse empty = TestGraph.get(DirectEntitlementService.class).getToken("reader@example.com", "");
        // An empty password gives -1, with no HTTP code, so no request was answered.
        assertEquals(-1, empty.httpResponseCode);
        DirectEntitlementResponse noEndpoint = withSettings(2, "").getToken("reader@example.com", "s3cret&<x>");
        // An empty endpoint ends the same way, with -1 and no token.
        assertEquals(-1, noEndpoint.httpResponseCode);
        assertNull(noEndpoint.token);
    }

    @Test
    public void parserReadsErrorCodesAndRejectsBrokenXml() throws Exception {
        DirectEntitlementParser parser = TestGraph.get(DirectEntitlementParser.class);
        DirectEntitlementResponse response = parser.parseSignInResponse(
                new ByteArrayInputStream("<result httpResponseCode=\"403\" errorCode=\"Expired\"/>".getBytes("UTF-8")));
        // The code and error come from the result element's attributes, and no token is set.
        assertEquals(403, response.httpResponseCode);
        assertEquals("Expired", response.errorCode);
        assertNull(response.token);
        try {
            // A non-numeric code in an unclosed element must throw
            // DirectEntitlementParserException; fail() catches the case where nothing is thrown.
            parser.parseSignInResponse(new ByteArrayInputStream("<result httpResponseCode=\"x\">".getBytes("UTF-8")));
            fail();
        } catch (DirectEntitlementParserException expected) {
        }
    }

    private static DirectEntitlementService withSettings(final int version, final String endpoint) {
        // Both overrides ignore the path, so every integer setting reads as version and every
        // string setting reads as endpoint.
        SettingsService settings = new SettingsService(MainApplication.getAppContext()) {
            @Override
            public int getInteger(String path) {
                return version;
            }

            @Override
            public String getString(String path) {
                return endpoint;
            }
        };
        // Only the settings differ from the graph's service; the other parts come from the graph,
        // except a new SignalFactory.
        return new DirectEntitlementService(new SignalFactory(), TestGraph.get(HttpUtils.class), settings,
                TestGraph.get(DeviceUtils.class), TestGraph.get(DirectEntitlementParser.class));
    }
}
