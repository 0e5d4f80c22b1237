/*
 * Creates each kind of operation with the shared signal factory and the services that operation
 * needs. Updates and subscriptions are built for the library model the caller passes in. A sign-in
 * is owned by the given owner, or by the library model when none is given. Sign-outs and folio
 * parses are always owned by the library model. The model is looked up through the provider only
 * when one of those is built. Creating an operation does not start it; the caller must call start.
 */
package com.elvafen.heizungsinfoandroid.library.operation;

import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementService;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.FolioFactory;
import com.elvafen.heizungsinfoandroid.purchasing.PurchasingService;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.HttpUtils;
import com.elvafen.heizungsinfoandroid.utils.StorageUtils;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Makes the operations; the library model owns those that are given no owner.
 */
@Singleton
public class OperationFactory {

    // A provider: the library model needs this factory to be made first.
    private final Provider<LibraryModel> _libraryModel;
    private final SignalFactory _signalFactory;
    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;
    private final FolioFactory _folioFactory;
    private final StorageUtils _storageUtils;
    private final DirectEntitlementService _entitlementService;
    private final AuthenticationProvider _authenticationProvider;
    private final FolioXmlReader _folioXmlReader;

    @Inject
    public OperationFactory(Provider<LibraryModel> libraryModel, SignalFactory signalFactory, SettingsService settingsService,
                            HttpUtils httpUtils, FolioFactory folioFactory, StorageUtils storageUtils,
                            DirectEntitlementService entitlementService, AuthenticationProvider authenticationProvider,
                            FolioXmlReader folioXmlReader) {
        _libraryModel = libraryModel;
        _signalFactory = signalFactory;
        _settingsService = settingsService;
        _httpUtils = httpUtils;
        _folioFactory = folioFactory;
        _storageUtils = storageUtils;
        _entitlementService = entitlementService;
        _authenticationProvider = authenticationProvider;
        _folioXmlReader = folioXmlReader;
    }

    /**
     * The passed model is both owner and target, which lets the model build its update without
     * going through the provider.
     */
    public LibraryUpdate createUpdate(LibraryModel libraryModel) {
        return new LibraryUpdate(libraryModel, _signalFactory, _settingsService, _httpUtils, _folioFactory, _storageUtils);
    }

    /**
     * A null owner falls back to the library model, so every sign-in has an owner to register
     * with.
     */
    public SignIn createSignIn(String username, String password, OperationOwner owner) {
        return new SignIn(owner != null ? owner : _libraryModel.get(), _signalFactory, _entitlementService,
                _authenticationProvider, username, password);
    }

    public SignOut createSignOut() {
        return new SignOut(_libraryModel.get(), _signalFactory, _authenticationProvider);
    }

    /**
     * The code and the purchase response go to the operation unchanged.
     */
    public Subscribe createSubscribe(LibraryModel libraryModel, String subscriptionCode, PurchasingService.PurchaseResponse purchaseResponse) {
        return new Subscribe(libraryModel, _signalFactory, subscriptionCode, purchaseResponse);
    }

    /**
     * startIndex may be out of range; FolioParse clamps it.
     */
    public FolioParse createFolioParse(Folio folio, int startIndex) {
        return new FolioParse(_libraryModel.get(), _signalFactory, _folioXmlReader, folio, startIndex);
    }
}
