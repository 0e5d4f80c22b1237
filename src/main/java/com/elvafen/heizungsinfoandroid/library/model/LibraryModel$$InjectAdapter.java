/*
 * Lets Dagger build and fill LibraryModel instances. attach resolves nine bindings through the
 * Linker. Two of them, SignalFactory and AuthenticationProvider, become constructor arguments in
 * get. The other seven are copied into LibraryModel's package-visible fields by injectMembers.
 * getDependencies keeps those two roles apart by putting constructor bindings in getBindings and
 * field bindings in injectMembersBindings. Calls must come in the order attach, then get or
 * injectMembers. If they don't, the stored bindings are still null and every get() on them throws
 * a NullPointerException.
 */
package com.elvafen.heizungsinfoandroid.library.model;

import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.library.operation.OperationFactory;
import com.elvafen.heizungsinfoandroid.model.FolioFactory;
import com.elvafen.heizungsinfoandroid.persistence.PersistenceManager;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.AssetUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LibraryModel$$InjectAdapter extends Binding<LibraryModel> implements MembersInjector<LibraryModel>,
																					   Provider<LibraryModel>
{
	/**
	 * Constructor-argument bindings; the fields after these two are for members injection.
	 */
	private Binding<SignalFactory> signalFactoryParameter;
	private Binding<AuthenticationProvider> authenticationProviderParameter;
	private Binding<PersistenceManager> _persistenceManager;
	private Binding<OperationFactory> _operationFactory;
	private Binding<BackgroundExecutor> _executor;
	/**
	 * Requested under the same SignalFactory key as signalFactoryParameter, one binding for the
	 * constructor argument and one for the _signalFactory field.
	 */
	private Binding<SignalFactory> _signalFactory;
	private Binding<FolioFactory> _folioFactory;
	private Binding<AssetUtils> _assetUtils;
	private Binding<SettingsService> _settingsService;

	public LibraryModel$$InjectAdapter()
	{
		// The true marks the binding as a singleton, matching @Singleton on LibraryModel.
		super(
				"com.elvafen.heizungsinfoandroid.library.model.LibraryModel",
				"members/com.elvafen.heizungsinfoandroid.library.model.LibraryModel",
				true, LibraryModel.class
		     );
	}

	@Override
	public void attach(Linker linker)
	{
		signalFactoryParameter = (Binding<SignalFactory>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", LibraryModel.class);
		authenticationProviderParameter = (Binding<AuthenticationProvider>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider", LibraryModel.class);
		_persistenceManager = (Binding<PersistenceManager>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.persistence.PersistenceManager", LibraryModel.class);
		_operationFactory = (Binding<OperationFactory>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.library.operation.OperationFactory", LibraryModel.class);
		_executor = (Binding<BackgroundExecutor>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor", LibraryModel.class);
		_signalFactory = (Binding<SignalFactory>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", LibraryModel.class);
		_folioFactory = (Binding<FolioFactory>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.model.FolioFactory", LibraryModel.class);
		_assetUtils = (Binding<AssetUtils>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.AssetUtils", LibraryModel.class);
		_settingsService = (Binding<SettingsService>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.configuration.SettingsService", LibraryModel.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Constructor dependencies go into getBindings and field dependencies into
		// injectMembersBindings, so Dagger knows which ones get() needs before construction.
		getBindings.add(signalFactoryParameter);
		getBindings.add(authenticationProviderParameter);
		injectMembersBindings.add(_persistenceManager);
		injectMembersBindings.add(_operationFactory);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_signalFactory);
		injectMembersBindings.add(_folioFactory);
		injectMembersBindings.add(_assetUtils);
		injectMembersBindings.add(_settingsService);
	}

	@Override
	public LibraryModel get()
	{
		// The constructor only receives these two values; the seven injected fields are still null
		// while it runs, and LibraryModel's constructor uses only its parameters.
		LibraryModel libraryModel = new LibraryModel(
				signalFactoryParameter.get(), authenticationProviderParameter.get()
		);
		injectMembers(libraryModel);
		return libraryModel;
	}

	@Override
	public void injectMembers(LibraryModel libraryModel)
	{
		// Each field gets whatever its binding's get() returns; for singleton bindings that is the
		// shared instance.
		libraryModel._persistenceManager = _persistenceManager.get();
		libraryModel._operationFactory = _operationFactory.get();
		libraryModel._executor = _executor.get();
		libraryModel._signalFactory = _signalFactory.get();
		libraryModel._folioFactory = _folioFactory.get();
		libraryModel._assetUtils = _assetUtils.get();
		libraryModel._settingsService = _settingsService.get();
	}
}
