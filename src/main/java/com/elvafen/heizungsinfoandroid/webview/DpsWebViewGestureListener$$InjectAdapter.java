package com.elvafen.heizungsinfoandroid.webview;

import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.folioview.gesture.OnGestureListener;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link com.elvafen.heizungsinfoandroid.webview.DpsWebViewGestureListener}.
 *
 */
public final class DpsWebViewGestureListener$$InjectAdapter extends Binding<DpsWebViewGestureListener> implements MembersInjector<DpsWebViewGestureListener> {
  private Binding<TrackerService> _trackerService;
  /**
   * This binding injects the members declared in SimpleOnGestureListener.
   */
  private Binding<OnGestureListener.SimpleOnGestureListener> supertype;

  public DpsWebViewGestureListener$$InjectAdapter() {
    // The null provide key makes this a members-only binding. Dagger cannot construct the
    // listener, because its constructor takes the view.
    super(null, "members/com.elvafen.heizungsinfoandroid.webview.DpsWebViewGestureListener", false, DpsWebViewGestureListener.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _trackerService = (Binding<TrackerService>) linker.requestBinding("com.elvafen.heizungsinfoandroid.analytics.TrackerService", DpsWebViewGestureListener.class);
    // Requested as a members binding, so fields from the superclass get injected too.
    supertype = (Binding<OnGestureListener.SimpleOnGestureListener>) linker.requestBinding("members/com.elvafen.heizungsinfoandroid.folioview.gesture.OnGestureListener$SimpleOnGestureListener", DpsWebViewGestureListener.class, false, true);
  }

  /**
   * Used internally to obtain dependencies for field, method, and
   * parameter injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectConstructorBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_trackerService);
    // Listing supertype here ensures it is linked before injectMembers calls it.
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} fields and methods in the given object and
   * its super classes. Injection is performed in superclass-first order
   */
  @Override
  public void injectMembers(DpsWebViewGestureListener object) {
    object._trackerService = _trackerService.get();
    // The listener's own field is set before the superclass members.
    supertype.injectMembers(object);
  }

}
