package com.elvafen.heizungsinfoandroid.webview;

import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.utils.ExternalIntentHandler;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link com.elvafen.heizungsinfoandroid.webview.DpsWebViewJavascriptInterface}.
 *
 */
public final class DpsWebViewJavascriptInterface$$InjectAdapter extends Binding<DpsWebViewJavascriptInterface> implements MembersInjector<DpsWebViewJavascriptInterface> {
  /**
   * The declaration order does not matter, because each binding is looked up by its key.
   */
  private Binding<NavigationController> _navigationController;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<ThreadUtils> _threadUtils;

  public DpsWebViewJavascriptInterface$$InjectAdapter() {
    // The null provide key makes this members-only; the object is created by its own constructor,
    // which then injects itself through the graph.
    super(null, "members/com.elvafen.heizungsinfoandroid.webview.DpsWebViewJavascriptInterface", false, DpsWebViewJavascriptInterface.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key must be bound in the application graph, or linking fails and names
    // DpsWebViewJavascriptInterface as the requirer.
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController", DpsWebViewJavascriptInterface.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.ExternalIntentHandler", DpsWebViewJavascriptInterface.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils", DpsWebViewJavascriptInterface.class);
  }

  /**
   * Used internally to obtain dependencies for field, method, and
   * parameter injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectConstructorBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field dependencies; nothing is injected through the constructor.
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_threadUtils);
  }

  /**
   * Injects any {@code @Inject} fields and methods in the given object and
   * its super classes. Injection is performed in superclass-first order
   */
  @Override
  public void injectMembers(DpsWebViewJavascriptInterface object) {
    // The fields are package-private, so this adapter must stay in the same package to assign
    // them.
    object._navigationController = _navigationController.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._threadUtils = _threadUtils.get();
  }

}
