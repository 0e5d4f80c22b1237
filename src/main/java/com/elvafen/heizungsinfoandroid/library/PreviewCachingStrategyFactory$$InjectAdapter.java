/*
 * Lets Dagger build and fill PreviewCachingStrategyFactory instances. attach asks the Linker for
 * the FolioPreviewProvider binding, and getDependencies reports that binding as a
 * members-injection dependency. get creates the factory with its no-argument constructor and then
 * passes it through injectMembers to set _folioPreviewProvider. attach has to run before get or
 * injectMembers, because until then the stored binding is null.
 */
package com.elvafen.heizungsinfoandroid.library;

import com.elvafen.heizungsinfoandroid.library.preview.FolioPreviewProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory>
		implements
			Provider<PreviewCachingStrategyFactory>,
			MembersInjector<PreviewCachingStrategyFactory> {
	/**
	 * Binding for the provider that ends up in the factory's field, resolved in attach.
	 */
	private Binding<FolioPreviewProvider> _folioPreviewProvider;

	public PreviewCachingStrategyFactory$$InjectAdapter() {
		// The true marks the binding as a singleton, matching the @Singleton annotation on the
		// factory; the two keys are its provide key and its members-injection key.
		super(
				"com.elvafen.heizungsinfoandroid.library.PreviewCachingStrategyFactory",
				"members/com.elvafen.heizungsinfoandroid.library.PreviewCachingStrategyFactory",
				true, com.elvafen.heizungsinfoandroid.library.PreviewCachingStrategyFactory.class);
	}

	@Override
	public void attach(Linker linker) {
		_folioPreviewProvider = (Binding<FolioPreviewProvider>)
				linker.requestBinding("com.elvafen.heizungsinfoandroid.library.preview.FolioPreviewProvider",
						PreviewCachingStrategyFactory.class);
	}

	@Override
	public void getDependencies(java.util.Set<Binding<?>> getBindings,
			java.util.Set<Binding<?>> injectMembersBindings) {
		// Only the members set is filled because the constructor takes no arguments.
		injectMembersBindings.add(_folioPreviewProvider);
	}

	@Override
	public com.elvafen.heizungsinfoandroid.library.PreviewCachingStrategyFactory get() {
		com.elvafen.heizungsinfoandroid.library.PreviewCachingStrategyFactory result = new com.elvafen.heizungsinfoandroid.library.PreviewCachingStrategyFactory();
		// Construction happens first and field injection second, so the field is still null inside
		// the constructor.
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(com.elvafen.heizungsinfoandroid.library.PreviewCachingStrategyFactory object) {
		object._folioPreviewProvider = _folioPreviewProvider.get();
	}

}
