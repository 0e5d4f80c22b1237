/*
 * Dagger binding that creates DirectEntitlementParser with its no-argument constructor and then
 * injects the members it inherits from BaseXmlParser. attach must run before get or injectMembers,
 * because it fills the supertype binding they both delegate to. getDependencies reports that
 * binding as a members-injection dependency so the graph can validate it before use.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

import com.elvafen.heizungsinfoandroid.utils.BaseXmlParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code DirectEntitlementParser}
 * 
 */
public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser> implements MembersInjector<DirectEntitlementParser>, Provider<DirectEntitlementParser> {
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    // Registers both the provide key and the members key for the parser; the true flag marks the
    // binding as a singleton, matching @Singleton on the class.
    super("com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementParser", "members/com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  @Override public void attach(Linker linker) {
    supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/com.elvafen.heizungsinfoandroid.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override public DirectEntitlementParser get() {
    DirectEntitlementParser result = new DirectEntitlementParser();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(DirectEntitlementParser object) {
    supertype.injectMembers(object);
  }

}
