/*
 * Performs a blocking sign-in against the direct entitlement server and returns the parsed result.
 * getToken reads the protocol version and endpoint from SettingsService, builds query parameters
 * or an XML body with DirectEntitlementParser, adds app and device identifiers from DeviceUtils,
 * opens the request through HttpUtils and hands a successful response stream back to the parser.
 * Outcomes that are not exceptions, such as empty credentials, a missing endpoint, no connection
 * or an unsuccessful status, are logged and yield a response with default fields; exceptions
 * propagate to the caller.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

import com.google.common.base.Strings;
import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.HttpUtils;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Obtains an auth token from the direct entitlement server.
 */
@Singleton
public class DirectEntitlementService
{
   /**
    * The service is a singleton, so these dependencies serve every sign-in made through it.
    */
   private HttpUtils _httpUtils;
   private SettingsService _settingsService;
   private DeviceUtils _deviceUtils;
   private DirectEntitlementParser _xmlParser;

   @Inject
   public DirectEntitlementService(
         SignalFactory signalFactory,
         HttpUtils httpUtils,
         SettingsService settingsService,
         DeviceUtils deviceUtils,
         DirectEntitlementParser xmlParser)
   {
      _httpUtils = httpUtils;
      _settingsService = settingsService;
      _deviceUtils = deviceUtils;
      _xmlParser = xmlParser;
   }

   /**
    * THIS ENTIRE PROCESS RUNS SYNCHRONOUSLY, PERFORMING BLOCKING/WAITING OPERATIONS.  CALLERS SHOULD ALWAYS
    * ENSURE EXECUTION HAPPENS FROM A BACKGROUND THREAD!
    * @param username the e-mail address to sign in with
    * @param password the password to sign in with
    * @return the parsed sign-in response, never null
    * @throws Exception if the request or the parsing fails
    */
   public DirectEntitlementResponse getToken(String username, String password) throws Exception
   {
      HttpURLConnection connection = null;
      // Starts with defaults (httpResponseCode -1, null token) so every early exit returns a
      // non-null object.
      DirectEntitlementResponse response = new DirectEntitlementResponse();

      if(Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password))
      {
         DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
         return response;
      }

      final List<NameValuePair> params = new ArrayList<NameValuePair>();
      String payload = null;

      String method = "GET";
      // Version 1 sends the credentials as query parameters with GET, version 2 sends them as an
      // XML body with POST, and any other value sends GET without credentials.
      final int version = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");
      if(version == 1)
      {
         // emailAddress
         params.add(new BasicNameValuePair("emailAddress", username));
         // password
         params.add(new BasicNameValuePair("password", password));

      }
      else if(version == 2)
      {
         method = "POST";
         payload = _xmlParser.createCredentialsPayload(username, password);
      }
      else
      {
         // keep payload null
      }

      // appId
      params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));

      // appVersion
      params.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));

      // uuid
      params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));

      try
      {
         final String endpointUrl = _settingsService.getString("Endpoints/DirectEntitlement");
         if(!Strings.isNullOrEmpty(endpointUrl))
         {
            final List<Header> requestHeaders = new ArrayList<Header>();
            requestHeaders.add(new BasicHeader("Accept", "application/xml"));
            
            // The target is the endpoint joined with /SignInWithCredentials; appId, appVersion and
            // uuid travel as parameters for every version, and the body, when present, is declared
            // as application/xml.
            connection =  _httpUtils.createConnection(
                  UriUtils.combinePathParts(endpointUrl, "/SignInWithCredentials"),
                  params,
                  payload,
                  requestHeaders,
                  "application/xml", // body mimetype
                  method, 
                  0L);

            // Can be null if no connection is available
            if(connection != null)
            {
               connection.connect();
               final int responseCode = connection.getResponseCode();
               if(HttpUtils.isHttpSuccessful(responseCode))
               {
                  // The parser closes the stream itself; a null stream there gives a default
                  // response.
                  response = _xmlParser.parseSignInResponse(connection.getInputStream());
               }
               else
               {
                  // Only the status is recorded, so the caller can tell a rejected request from
                  // one that was never sent, which keeps -1.
                  response.httpResponseCode = responseCode;
                  DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unsuccessful response code [%d] received from direct entitlement server.", responseCode);
               }
            }
            else
            {
               DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", endpointUrl);
            }
         }
         else
         {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, "direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
         }
      }
      finally
      {
         // Runs even if connect, getResponseCode or parsing throws, so the connection is released
         // before the exception reaches the caller.
         if(connection != null)
         {
            connection.disconnect();
         }
      }

      // Guarantees the non-null result promised above.
      if(response == null)
      {
         response = new DirectEntitlementResponse();
      }

      return response;
   }
}
