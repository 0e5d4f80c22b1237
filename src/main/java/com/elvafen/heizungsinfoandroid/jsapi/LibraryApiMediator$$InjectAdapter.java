/*
 * Dagger members-injection binding for LibraryApiMediator. attach resolves a binding for each of
 * the eight service types plus the JsApiMediator members binding, and getDependencies reports all
 * nine as member-injection dependencies. injectMembers sets the eight service fields, then
 * delegates to the supertype binding for _threadUtils. There is no constructor injection, so
 * nothing goes into getBindings. attach must complete before injectMembers, because every binding
 * field is null until then.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator>
    implements MembersInjector<LibraryApiMediator>
{
    private Binding<AnalyticsApi> _analyticsApi;
    private Binding<AuthenticationApi> _authenticationApi;
    private Binding<ConfigurationApi> _configurationApi;
    private Binding<DeviceApi> _deviceApi;
    private Binding<DialogApi> _dialogApi;
    private Binding<LibraryApi> _libraryApi;
    private Binding<SettingsApi> _settingsApi;
    private Binding<TransactionApi> _transactionApi;
    private Binding<JsApiMediator> supertype;

    public LibraryApiMediator$$InjectAdapter()
    {
        // A null provide key means the graph never constructs a LibraryApiMediator. The caller
        // creates it with a WebView, and the JsApiMediator constructor asks the application graph
        // to inject it.
        super(null,
              "members/com.elvafen.heizungsinfoandroid.jsapi.LibraryApiMediator",
              false,
              LibraryApiMediator.class);
    }

    @Override
    public void attach(final Linker linker)
    {
        _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.AuthenticationApi",
                                                                                LibraryApiMediator.class);
        _libraryApi = (Binding<LibraryApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.LibraryApi",
                                                                  LibraryApiMediator.class);
        _transactionApi = (Binding<TransactionApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.TransactionApi",
                                                                          LibraryApiMediator.class);
        _dialogApi = (Binding<DialogApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.DialogApi",
                                                                LibraryApiMediator.class);
        _deviceApi = (Binding<DeviceApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.DeviceApi",
                                                                LibraryApiMediator.class);
        _settingsApi = (Binding<SettingsApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.SettingsApi",
                                                                    LibraryApiMediator.class);
        _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.ConfigurationApi",
                                                                              LibraryApiMediator.class);
        _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("com.elvafen.heizungsinfoandroid.jsapi.AnalyticsApi",
                                                                      LibraryApiMediator.class);
        // This members key targets JsApiMediator's own injected field, so one injectMembers call
        // on a LibraryApiMediator fills both the subclass and the superclass fields.
        supertype = (Binding<JsApiMediator>) linker.requestBinding("members/com.elvafen.heizungsinfoandroid.jsapi.JsApiMediator",
                                                                   LibraryApiMediator.class,
                                                                   false,
                                                                   true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_authenticationApi);
        injectMembersBindings.add(_libraryApi);
        injectMembersBindings.add(_transactionApi);
        injectMembersBindings.add(_dialogApi);
        injectMembersBindings.add(_deviceApi);
        injectMembersBindings.add(_settingsApi);
        injectMembersBindings.add(_configurationApi);
        injectMembersBindings.add(_analyticsApi);
        injectMembersBindings.add(supertype);
    }

    /**
     * The LibraryApiMediator constructor reads all eight fields right after super returns, so this
     * injection must already have happened inside the graph inject call in the JsApiMediator
     * constructor. Services bound as singletons, such as LibraryApi, come back as the same
     * instance for every mediator, which is why JsApiService keeps a set of mediators.
     */
    @Override
    public void injectMembers(final LibraryApiMediator object)
    {
        object._authenticationApi = _authenticationApi.get();
        object._libraryApi = _libraryApi.get();
        object._transactionApi = _transactionApi.get();
        object._dialogApi = _dialogApi.get();
        object._deviceApi = _deviceApi.get();
        object._settingsApi = _settingsApi.get();
        object._configurationApi = _configurationApi.get();
        object._analyticsApi = _analyticsApi.get();
        // The superclass field is set last; the order of these assignments does not matter, since
        // none of them reads another field.
        supertype.injectMembers(object);
    }
}
