/*
 * Checked exception that only wraps an underlying cause for entitlement parsing failures.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

public class EntitlementParserException extends Exception
{
   private static final long serialVersionUID = 1L;

   public EntitlementParserException(Throwable t)
   {
      super(t);
   }
}
