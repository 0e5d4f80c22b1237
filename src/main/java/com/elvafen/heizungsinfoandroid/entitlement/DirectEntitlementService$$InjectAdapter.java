/*
 * Dagger binding that constructs DirectEntitlementService by constructor injection, with no
 * members to inject afterwards. attach resolves one binding for each of the five constructor
 * parameters and must run before get. getDependencies lists all five as get-time dependencies so
 * the graph is checked before use. get asks each binding for its instance and passes them in
 * constructor parameter order.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.HttpUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code DirectEntitlementService}
 * 
 */
public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService> implements Provider<DirectEntitlementService> {
  private Binding<SignalFactory> signalFactory;
  private Binding<HttpUtils> httpUtils;
  private Binding<SettingsService> settingsService;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    // The first key is the one dependents request; true marks the binding as a singleton, matching
    // @Singleton on the service.
    super("com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementService", "members/com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  /**
   * Each key is a plain class name, so every dependency must itself be bound in the graph; the
   * service class is passed as the requiring class for error reporting.
   */
  @Override public void attach(Linker linker) {
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<HttpUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<SettingsService>) linker.requestBinding("com.elvafen.heizungsinfoandroid.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<DirectEntitlementParser>) linker.requestBinding("com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(signalFactory);
    getBindings.add(httpUtils);
    getBindings.add(settingsService);
    getBindings.add(deviceUtils);
    getBindings.add(xmlParser);
  }

  /**
   * The argument order must line up with the service constructor's parameters.
   */
  @Override public DirectEntitlementService get() {
    return new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
  }

}
