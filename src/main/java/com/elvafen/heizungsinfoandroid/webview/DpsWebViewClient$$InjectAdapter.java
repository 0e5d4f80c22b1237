package com.elvafen.heizungsinfoandroid.webview;

import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.elvafen.heizungsinfoandroid.webview.DpsWebViewClient}.
 *
 */
public final class DpsWebViewClient$$InjectAdapter extends Binding<DpsWebViewClient> implements MembersInjector<DpsWebViewClient>, Provider<DpsWebViewClient> {
  /**
   * Each field stays null until attach() runs and is read by injectMembers().
   */
  private Binding<NetworkUtils> _networkUtils;
  private Binding<NavigationController> _navigationController;

  public DpsWebViewClient$$InjectAdapter() {
    // false makes this a non-singleton binding: each get() creates a new client.
    super("com.elvafen.heizungsinfoandroid.webview.DpsWebViewClient", "members/com.elvafen.heizungsinfoandroid.webview.DpsWebViewClient", false, DpsWebViewClient.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified class names. DpsWebViewClient is named as the requirer, so a
    // missing binding is reported against it.
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.NetworkUtils", DpsWebViewClient.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController", DpsWebViewClient.class);
  }

  /**
   * Used internally to obtain dependencies for field, method, and
   * parameter injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectConstructorBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members dependencies because they are injected into fields; there are no
    // constructor dependencies.
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_navigationController);
  }

  /**
   * Creates a new instance and injects its {@code @Inject} fields.
   */
  @Override
  public DpsWebViewClient get() {
    // The DpsWebViewClient constructor already injects itself through the application graph, so
    // these fields are set a second time here.
    DpsWebViewClient result = new DpsWebViewClient();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} fields and methods in the given object and
   * its super classes. Injection is performed in superclass-first order
   */
  @Override
  public void injectMembers(DpsWebViewClient object) {
    object._networkUtils = _networkUtils.get();
    object._navigationController = _navigationController.get();
  }

}
