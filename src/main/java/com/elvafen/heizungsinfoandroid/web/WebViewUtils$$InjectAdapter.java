/*
 * Dagger binding that gives WebViewUtils to the object graph through its no-argument constructor;
 * it has no dependencies to attach.
 */
package com.elvafen.heizungsinfoandroid.web;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link com.elvafen.heizungsinfoandroid.web.WebViewUtils}.
 *
 */
public final class WebViewUtils$$InjectAdapter extends Binding<WebViewUtils> implements Provider<WebViewUtils> {
  public WebViewUtils$$InjectAdapter() {
    // The true flag marks the binding as a singleton.
    super("com.elvafen.heizungsinfoandroid.web.WebViewUtils", "members/com.elvafen.heizungsinfoandroid.web.WebViewUtils", true, WebViewUtils.class);
  }

  @Override
  public WebViewUtils get() {
    return new WebViewUtils();
  }

}
