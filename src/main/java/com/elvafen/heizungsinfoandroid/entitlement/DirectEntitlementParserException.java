/*
 * Checked exception wrapping the I/O, XML or number error hit while reading a sign-in response.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

public class DirectEntitlementParserException extends Exception
{
   private static final long serialVersionUID = 1L;

   public DirectEntitlementParserException(Throwable t)
   {
      super(t);
   }
}
