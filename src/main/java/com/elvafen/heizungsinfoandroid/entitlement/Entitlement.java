/*
 * Value object describing one entitlement; equals and hashCode both compare all four string
 * fields, nulls included, so instances can serve as keys in hash maps and sets.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

import com.google.common.base.Objects;

/**
 * Holds an entitlement's product, type and subscriber data.
 */
public class Entitlement
{
   public String productId = null;
   public String type = null;
   public String subscriberId = null;
   public String subscriberType = null;

   @Override
   public String toString()
   {
      return Objects.toStringHelper(this)
      .add("productId", productId)
      .add("type", type)
      .add("subscriberId", subscriberId)
      .add("subscriberType", subscriberType)
      .toString();
   }

   @Override
   public int hashCode()
   {
      // Uses the same four fields as equals; changing a field after the object is placed in a hash
      // collection makes it unfindable there.
      return Objects.hashCode(productId, type, subscriberId, subscriberType);
   }

   @Override
   public boolean equals(Object other)
   {
      boolean equal = false;

      if(other instanceof Entitlement)
      {
         final Entitlement entitlement = (Entitlement)other;

         // Two entitlements whose fields are all null are equal.
         if(Objects.equal(productId,      entitlement.productId) &&
            Objects.equal(type,           entitlement.type) &&
            Objects.equal(subscriberId,   entitlement.subscriberId) &&
            Objects.equal(subscriberType, entitlement.subscriberType))
         {
            equal = true;
         }
      }

      return equal;
   }
}
