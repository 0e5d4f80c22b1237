/*
 * Holds the app's folios and subscriptions in signaling maps that are loaded lazily from their
 * DAOs on first access. Every change to these maps, or to the server last-modified date, must
 * present the current ModificationKey. registerOperation hands that key to the single
 * state-changing operation it accepts, and operationComplete swaps in a fresh key once that
 * operation ends. update, signIn, signOut and subscribe start a new operation only while no
 * state-changing one is registered. signOut can chain itself behind a running LibraryUpdate.
 * Changes to the current operation, the sign-in state and the active subscription are published
 * through _changedSignal as lists of PropertyChange entries.
 */
package com.elvafen.heizungsinfoandroid.library.model;

import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.library.operation.LibraryUpdate;
import com.elvafen.heizungsinfoandroid.library.operation.Operation;
import com.elvafen.heizungsinfoandroid.library.operation.OperationFactory;
import com.elvafen.heizungsinfoandroid.library.operation.OperationOwner;
import com.elvafen.heizungsinfoandroid.library.operation.SignIn;
import com.elvafen.heizungsinfoandroid.library.operation.SignOut;
import com.elvafen.heizungsinfoandroid.library.operation.Subscribe;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.FolioFactory;
import com.elvafen.heizungsinfoandroid.model.PropertyChange;
import com.elvafen.heizungsinfoandroid.model.Subscription;
import com.elvafen.heizungsinfoandroid.persistence.PersistenceManager;
import com.elvafen.heizungsinfoandroid.purchasing.PurchasingService;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.signal.collection.SignalingHashMap;
import com.elvafen.heizungsinfoandroid.signal.collection.SignalingMap;
import com.elvafen.heizungsinfoandroid.utils.AssetUtils;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * <p/>
 * Model representing the entire collection of data used by the app
 */
@Singleton
public class LibraryModel implements OperationOwner {

    // The ModificationKey is used to guard against possible unauthorized changes to the model.
    // Only the one who has the key can modify the model
    // This will create a basic lock to ensure only the parent operation has access to perform any modifications during its lifespan.
    protected ModificationKey _modificationKey = new ModificationKey();

    /**
     * Every registered operation keyed by its id; an operation reusing an id replaces the earlier
     * entry.
     */
    protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();
    /**
     * At most one at a time; registerOperation rejects a second one and operationComplete clears
     * it.
     */
    protected Operation<?> _currentStateChangingOperation = null;

    /**
     * Doubles as the lock object for the lazy folio load.
     */
    private AtomicBoolean _haveLoadedFolios = new AtomicBoolean(false);
    protected AtomicBoolean _haveLoadedSubscriptions = new AtomicBoolean(false);
    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    /**
     * Keyed by the subscription's own hash key, so adding a subscription with an equal key
     * replaces the stored one.
     */
    private final SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions = new SignalingHashMap<Subscription.SubscriptionHashKey, Subscription>();

    private String _serverLastModifiedDate = null;

    /**
     * The subscription found with no end date, or null; only this one carries
     * _subscriptionChangedHandler.
     */
    private Subscription _activeSubscription = null;

    @Inject PersistenceManager _persistenceManager;
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject SignalFactory _signalFactory;
    @Inject FolioFactory _folioFactory;
    @Inject AssetUtils _assetUtils;
    @Inject SettingsService _settingsService;
    final AuthenticationProvider _authenticationProvider;

    /**
     * Receives every property-change list this model publishes, for operations, sign-in state and
     * active subscription.
     */
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;

    @Inject
    public LibraryModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider)
    {
        _changedSignal = signalFactory.createSignal();
        _authenticationProvider = authenticationProvider;
        // Registers with the authentication provider at construction, so sign-in changes are
        // forwarded as "isSignedIn" changes.
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
    }


    public SignalingMap<String, Folio> getFolios() {
        try {
            return _getFolios();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
        // Reached only when _getFolios throws; the possibly empty map is returned anyway.
        return _folios;
    }

    /**
     * Lazy loading of data from display model DAO
     * @return SignalingHashMap containing all folios
     * @throws SQLException
     */
    private SignalingHashMap<String, Folio> _getFolios() throws SQLException
    {
        // The flag's monitor makes concurrent first callers wait for the load to finish rather
        // than see a half-filled map; the inner lock on this then guards the map contents.
        synchronized(_haveLoadedFolios) {
            // The flag is set before loading and cleared again on a failed read, so a later call retries.
            if(!_haveLoadedFolios.getAndSet(true)) {
                synchronized (this) {
                    try {
                        for(Folio folio : Folio.getDao()) {
                            // A folio is kept if it wants persisting or has an installed version,
                            // e.g. version 0 is kept, while -1 without shouldPersist is dropped.
                            if(folio.shouldPersist() || folio.getInstalledVersion() > -1) {
                                _folios.put(folio.getId(), folio);
                            } else {
                                // Dropped folios are also removed from storage, not only skipped.
                                folio.unpersist();
                            }
                        }

                    } catch (SQLException e) {
                        DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
                        _haveLoadedFolios.set(false);
                    }
                }
            }
        }

        return _folios;
    }


    public SignalingMap<Subscription.SubscriptionHashKey,Subscription> getSubscriptions() {
        return _getSubscriptions();
    }

    private SignalingHashMap<Subscription.SubscriptionHashKey,Subscription> _getSubscriptions() {

        // Same lazy load as for folios. A database error clears the flag, so a later call retries.
        synchronized (_haveLoadedSubscriptions) {
            if(!_haveLoadedSubscriptions.getAndSet(true)) {
                try {
                    synchronized (this) {
                        for(Subscription subscription : Subscription.getDao()) {
                            _subscriptions.put(subscription.getHashKey(), subscription);
                        }

                        // Calling this during the load re-enters _getSubscriptions on the same
                        // thread; both monitors are reentrant and the flag is already true, so it
                        // just returns the map.
                        refreshIsCurrentlySubscribed();
                    }
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
                    _haveLoadedSubscriptions.set(false);
                }
            }
        }

        return _subscriptions;
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }


    public void addFolios(ModificationKey modKey, List<Folio> folios) {
        if(!validateKey(modKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        try {
            // Collapses duplicate ids in the argument list, so the last folio with a given id
            // wins.
            Map<String, Folio> addItems = new HashMap<String, Folio>();
            for(Folio folio : folios) {
                addItems.put(folio.getId(), folio);
            }

            // Loads from the database first, so additions are merged with stored folios rather
            // than overwritten by a later lazy load.
            SignalingHashMap<String, Folio> displayModels = _getFolios();
            synchronized (this) {
                displayModels.putAll(addItems);
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
    }

    public void removeFolios(ModificationKey modKey, List<Folio> folios) {
        boolean validated = validateKey(modKey);
        // A folio-level key is a fallback only, and every folio in the list has to accept it.
        if(!validated) {
            // Without the model key, every folio has to accept the key
            for(Folio folio : folios) {
                validated = folio.validateKey(modKey);
                if(!validated) break;
            }
        }

        // With an empty list and a wrong model key the loop never runs, so validated stays false
        // and this throws.
        if(!validated) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        try {
            List<String> removeItems = new ArrayList<String>();
            for(Folio folio : folios) {
                removeItems.add(folio.getId());
            }

            SignalingHashMap<String, Folio> displayModels = _getFolios();
            synchronized (this) {
                displayModels.removeAll(removeItems);
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
    }

    public void addSubscriptions(ModificationKey modKey, List<Subscription> subscriptions) {
        if(!validateKey(modKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        Map<Subscription.SubscriptionHashKey, Subscription> addItems = new HashMap<Subscription.SubscriptionHashKey, Subscription>();
        for(Subscription subscription : subscriptions) {
            addItems.put(subscription.getHashKey(), subscription);
        }

        SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> map = _getSubscriptions();
        synchronized (this) {
            map.putAll(addItems);
            // A new or removed subscription may change which one is open-ended; here the refresh,
            // and its dispatch, run while this method holds the monitor.
            refreshIsCurrentlySubscribed();
        }
    }

    public void removeSubscriptions(ModificationKey modKey, List<Subscription> subscriptions) {
        if(!validateKey(modKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        List<Subscription.SubscriptionHashKey> removeItems = new ArrayList<Subscription.SubscriptionHashKey>();
        for(Subscription subscription : subscriptions) {
            removeItems.add(subscription.getHashKey());
        }

        SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> map = _getSubscriptions();
        synchronized (this) {
            map.removeAll(removeItems);
            refreshIsCurrentlySubscribed();
        }
    }

    public LibraryUpdate update() {
        LibraryUpdate libraryUpdate = null;

        // Checked once without holding the lock, so another state-changing operation could still
        // register before the new one starts.
        Operation<?> stateChangingOp = getCurrentStateChangingOperation();
        if(stateChangingOp == null) {
            libraryUpdate = _operationFactory.createUpdate(this);
            try {
                libraryUpdate.start(_executor);
            } catch (Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
                // A null return means either a state-changing operation was already running or the
                // start failed.
                libraryUpdate = null;
            }
        }

        return libraryUpdate;
    }

    public SignIn signIn(String username, String password) {
        SignIn signIn = null;
        Operation<?> stateChangingOp = getCurrentStateChangingOperation();
        if(stateChangingOp == null) {
            // The third argument to createSignIn is always null here.
            signIn = _operationFactory.createSignIn(username, password, null);
            try {
                signIn.start(_executor);
            } catch (Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
                signIn = null;
            }
        }

        return signIn;
    }

    public SignOut signOut() {
        SignOut signOut = null;

        Operation<?> stateChangingOp = getCurrentStateChangingOperation();
        if(stateChangingOp == null) {
            signOut = _signOut();
        } else {
            // Only a running LibraryUpdate is cancelled and chained. With any other state-changing
            // operation, sign-out does nothing and this method returns null.
            if(stateChangingOp instanceof LibraryUpdate){
                LibraryUpdate libraryUpdate = (LibraryUpdate)stateChangingOp;
                // addOnce attaches the handler for a single dispatch, so sign-out starts once
                // after the update is removed; the caller gets null and no handle on that later
                // SignOut.
                libraryUpdate.getRemovedSignal().addOnce(_chainedSignOutHandler);
                stateChangingOp.cancel();
            }
        }

        return signOut;
    }

    public Subscribe subscribe(String subscriptionCode, PurchasingService.PurchaseResponse purchaseResponse) {
        Subscribe subscribe = null;

        Operation<?> stateChangingOp = getCurrentStateChangingOperation();
        if(stateChangingOp == null) {
            subscribe = _operationFactory.createSubscribe(this, subscriptionCode, purchaseResponse);
            try {
                subscribe.start(_executor);
            } catch (Operation.DoubleStartException e) {
                // Unlike the other starters, the operation is still returned after a failed start.
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return subscribe;
    }

    private SignOut _signOut() {
        SignOut signOut = null;
        // Checked again because by the time the chained handler runs, another state-changing
        // operation may have registered, in which case nothing starts.
        Operation<?> stateChangingOp = getCurrentStateChangingOperation();
        if(stateChangingOp == null) {
            signOut = _operationFactory.createSignOut();
            try {
                signOut.start(_executor);
            } catch (Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
                signOut = null;
            }
        }

        return signOut;
    }

    private final Signal.Handler<Operation<Void>> _chainedSignOutHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> input) {
            _signOut();
        }
    };

    public synchronized boolean validateKey(ModificationKey key)
    {
        // Compares references, so only the exact object handed out in registerOperation passes; a
        // key from a finished operation fails after operationComplete replaces it.
        return key == _modificationKey;
    }

    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    // Operation Section
    @Override
    public synchronized void registerOperation(Operation<?> operation) {
        List<PropertyChange<LibraryModel>> propertyChangeList = null;
        if(operation.isStateChanging()) {
            if(_currentStateChangingOperation == null) {
                _currentStateChangingOperation = operation;
                // The key goes only to the state-changing operation; other operations are tracked
                // but get no key.
                operation.provideKey(_modificationKey);
                propertyChangeList = PropertyChange.<LibraryModel>createList(this, "currentStateChangingOperation", null, _currentStateChangingOperation);
            } else {
                throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
            }
        }

        _currentOperations.put(operation.getId(), operation);
        // Dispatched after the operation is in _currentOperations and while the monitor is still
        // held.
        if(propertyChangeList != null) _changedSignal.dispatch(propertyChangeList);
    }

    @Override
    public synchronized void operationComplete(Operation<?> operation)
    {
        _currentOperations.remove(operation.getId());
        if(_currentStateChangingOperation == operation) {
            _currentStateChangingOperation = null;
            // Replacing the key means the finished operation's copy can no longer modify the
            // model.
            _modificationKey = new ModificationKey();
            List<PropertyChange<LibraryModel>> propertyChangeList = PropertyChange.<LibraryModel>createList(this, "currentStateChangingOperation", operation, null);
            _changedSignal.dispatch(propertyChangeList);
        }
    }
    // Operation Section End

    public synchronized String getServerLastModifiedDate() {
        return _serverLastModifiedDate;
    }

    public void setServerLastModifiedDate(ModificationKey modKey, String serverLastModified) {
        // The key is checked before taking the lock; only the assignment itself is synchronized.
        if(!validateKey(modKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        synchronized (this) {
            _serverLastModifiedDate = serverLastModified;
        }
    }


    private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>() {
        @Override
        public void onDispatch(Boolean authenticated) {
            // The old value is just the negation of the new one, e.g. true becomes old false and
            // new true.
            _changedSignal.dispatch(PropertyChange.<LibraryModel>createList(LibraryModel.this, "isSignedIn", !authenticated, authenticated));
        }
    };

    public boolean isSignedIn() {
        return _authenticationProvider.isAuthenticated();
    }


    public boolean isCurrentlySubscribed() {
        // Forces the lazy load, since _activeSubscription is only set by a refresh during or after
        // loading.
        if(!_haveLoadedSubscriptions.get())
            _getSubscriptions();

        return _activeSubscription != null;
    }

    private void refreshIsCurrentlySubscribed() {
        boolean refresh = false;
        boolean shouldBeActive = false;
        boolean wasActive;

        // Loads subscriptions if needed; during the initial load this returns the map being filled
        // without reloading.
        SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> map = _getSubscriptions();
        synchronized (this) {
            wasActive = _activeSubscription != null;
            // If we currently have an active one, remove the signal and change the value of _activeSubscription
            Collection<Subscription> subscriptions = map.values();
            Iterator<Subscription> iterator = subscriptions.iterator();
            while(iterator.hasNext()) {
                Subscription subscription = iterator.next();
                // The first subscription with no end date that the iteration reaches becomes the
                // active one; iteration order is the map's, not by date.
                if(subscription.getEndDate() == null) {
                    shouldBeActive = true;
                    if(_activeSubscription != subscription) {
                        if(_activeSubscription != null) {
                            _activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
                        }
                        refresh = true;
                        _activeSubscription = subscription;
                        _activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
                        break;
                    } else {
                        // The current active one is still open-ended, so nothing changes and no
                        // dispatch follows.
                        break;
                    }
                }
            }

            // No open-ended subscription remains, so the active one is cleared with its handler.
            if(!shouldBeActive && _activeSubscription != null) {
                _activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
                _activeSubscription = null;
                refresh = true;
            }
        }

        if(refresh) {
            // Dispatched outside this method's lock. Switching between two active subscriptions
            // reports true to true.
            _changedSignal.dispatch(PropertyChange.<LibraryModel>createList(this, "isCurrentlySubscribed", wasActive, shouldBeActive));
        }
    }

    /**
     * Listens only on the active subscription, so it sees that subscription gaining or losing an
     * end date, not changes on the others.
     */
    private final Signal.Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler = new Signal.Handler<List<PropertyChange<Subscription>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<Subscription>> changes)
        {
            for(PropertyChange<Subscription> change : changes) {
                // Every "endDate" entry triggers its own refresh, so a list with two such entries
                // refreshes twice.
                if(change.getPropertyName().equals("endDate")) {
                    // Subscription changed to active or inactive
                    refreshIsCurrentlySubscribed();
                }
            }
        }
    };

    public void persist() {
        try {
            // Subscriptions are saved before folios; an SQLException stops the loops, so items
            // after it are not persisted.
            for(Subscription subscription : _getSubscriptions().values()) {
                subscription.persist();
            }

            for(Folio folio : _getFolios().values()) {
                folio.persist();
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist LibraryModel state to database");
        }
    }

}
