/*
 * Result of one sign-in; -1 and null mark fields not received.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

public class DirectEntitlementResponse
{
   public int httpResponseCode = -1;
   public String token = null;
   public String errorCode = null;
}
