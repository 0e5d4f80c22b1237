/*
 * Dagger members-injection binding for JsApiMediator. attach looks up the ThreadUtils binding,
 * getDependencies reports it as a member dependency, and injectMembers fills the mediator's
 * _threadUtils field from it. attach must run before injectMembers, because _threadUtils stays
 * null until then.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator>
    implements MembersInjector<JsApiMediator>
{
    private Binding<ThreadUtils> _threadUtils;

    public JsApiMediator$$InjectAdapter()
    {
        // A null provide key means the graph only injects a JsApiMediator that already exists and
        // never constructs one; the caller builds it with a WebView.
        super(null, "members/com.elvafen.heizungsinfoandroid.jsapi.JsApiMediator", false, JsApiMediator.class);
    }

    @Override
    public void attach(final Linker linker)
    {
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils",
                                                                    JsApiMediator.class);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_threadUtils);
    }

    @Override
    public void injectMembers(final JsApiMediator object)
    {
        object._threadUtils = _threadUtils.get();
    }
}
