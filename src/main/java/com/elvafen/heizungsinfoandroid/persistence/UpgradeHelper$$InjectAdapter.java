/*
 * Supplies UpgradeHelper instances to the injection graph. attach looks up the four dependency
 * bindings by key, getDependencies reports them, and get builds the object with its no-argument
 * constructor before filling its fields through injectMembers. attach must run before get or
 * injectMembers, because the binding fields stay null until it has run.
 */
package com.elvafen.heizungsinfoandroid.persistence;

import com.elvafen.heizungsinfoandroid.entitlement.EntitlementService;
import com.elvafen.heizungsinfoandroid.utils.FileUtils;
import com.elvafen.heizungsinfoandroid.utils.SharedPreferencesFactory;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link UpgradeHelper} and injects its fields.
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public UpgradeHelper$$InjectAdapter() {
    // The true argument marks the binding as a singleton, which matches the @Singleton annotation
    // on UpgradeHelper.
    super("com.elvafen.heizungsinfoandroid.persistence.UpgradeHelper", "members/com.elvafen.heizungsinfoandroid.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _sharedPreferencesFactory = (Binding<SharedPreferencesFactory>)linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.SharedPreferencesFactory", UpgradeHelper.class);
    _entitlementService = (Binding<EntitlementService>)linker.requestBinding("com.elvafen.heizungsinfoandroid.entitlement.EntitlementService", UpgradeHelper.class);
    _fileUtils = (Binding<FileUtils>)linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.FileUtils", UpgradeHelper.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>)linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
  }

  /**
   * Used internally to collect dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into injectMembersBindings and none into getBindings, because they are supplied
    // through fields rather than constructor arguments.
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public UpgradeHelper get() {
    // The constructor takes no arguments, so all four dependencies reach the object only through
    // injectMembers.
    UpgradeHelper result = new UpgradeHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpgradeHelper object) {
    // The fields are package-private in UpgradeHelper, so this adapter in the same package can
    // assign them directly; each value comes from the binding that attach resolved.
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
