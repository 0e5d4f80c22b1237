/*
 * Converts between the sign-in wire format and Java objects: createCredentialsPayload builds the
 * XML body that carries the credentials, and parseSignInResponse reads the server's XML reply into
 * a DirectEntitlementResponse. The pull parser and the skipTag and readXmlTextNoFail helpers come
 * from BaseXmlParser. Every parse failure, whether I/O, XML or number format, surfaces as one
 * checked DirectEntitlementParserException.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;
import com.elvafen.heizungsinfoandroid.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser
{
   @Inject
   DirectEntitlementParser()
   {
   }
   
   public String createCredentialsPayload(String emailAddress, String password) throws DirectEntitlementParserException
   {
      // create an XML credentials payload with escaped content
      final Escaper escapes = XmlEscapers.xmlContentEscaper();
      // Passing a null Locale means the output is not localized. Null inputs become empty
      // elements. The content escaper turns "a&b" into "a&amp;b", so the values cannot break the
      // XML structure.
      return String.format((Locale) null, 
            "<credentials>" + 
            	"<emailAddress>%s</emailAddress>" +
            	"<password>%s</password>" +
            "</credentials>", 
            escapes.escape(emailAddress == null ? "" : emailAddress),
            escapes.escape(password == null ? "" : password));
   }
   
   public DirectEntitlementResponse parseSignInResponse(InputStream xmlStream)
         throws DirectEntitlementParserException
   {
      final DirectEntitlementResponse response = new DirectEntitlementResponse();
      
      // A null stream is not an error: the caller gets the default response, with httpResponseCode
      // -1 and a null token and errorCode.
      if(xmlStream == null)
         return response;
      
      try
      {
         final XmlPullParser parser = createParser(xmlStream);

         // Stops at the first END_TAG that next() returns; start tags are dispatched by name and
         // other events such as text are ignored.
         while(parser.next() != XmlPullParser.END_TAG)
         {
            if(parser.getEventType() == XmlPullParser.START_TAG)
            {
               final String name = parser.getName();
               if(name.equals("result"))
               {
                  // A missing attribute makes parseInt throw NumberFormatException, which the
                  // catch below turns into DirectEntitlementParserException;
                  // httpResponseCode="401" yields 401.
                  response.httpResponseCode = Integer.parseInt(parser.getAttributeValue(null, "httpResponseCode"));
                  response.errorCode = parser.getAttributeValue(null, "errorCode");
               }
               else if(name.equals("authToken"))
               {
                  response.token = readXmlTextNoFail(parser);
               }
               else
               {
                  // Any other element is handed to skipTag instead of being interpreted.
                  skipTag(parser);
               }
            }
         }
      }
      catch(IOException e)
      {
         throw new DirectEntitlementParserException(e);
      }
      catch(XmlPullParserException e)
      {
         throw new DirectEntitlementParserException(e);
      }
      catch(NumberFormatException e)
      {
         throw new DirectEntitlementParserException(e);
      }
      finally
      {
         // Closes the stream whether parsing succeeded or threw; errors from close are swallowed
         // so they cannot replace the parse result or the exception.
         if(xmlStream != null)
         {
            try{ xmlStream.close(); }catch(Exception e){}
         }
      }
      
      return response;
   }
}
