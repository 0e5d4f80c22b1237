/*
 * Dagger binding that builds and fills a ContentFactory. attach asks the Linker for a binding for
 * each of the seven injected field types. getDependencies reports those bindings to the graph, and
 * get creates a ContentFactory and fills its fields through injectMembers. attach must run before
 * get or injectMembers, because both read the Binding fields that attach sets.
 */
package com.elvafen.heizungsinfoandroid.content;

import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.pdf.PdfManager;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing the members of a {@link ContentFactory}. This
 * binding can be used both to apply injections to an existing instance
 * by calling {@link #injectMembers(ContentFactory)} and to create
 * new instances with their members injected.
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory> implements MembersInjector<ContentFactory>, Provider<ContentFactory> {
	/**
	 * Each of these fields stays null until attach runs, and injectMembers reads all seven, so
	 * calling it earlier fails.
	 */
	private Binding<RendererFactory>           _rendererFactory;
	private Binding<FolioViewUtils>            _folioViewUtils;
	private Binding<BitmapFactory>             _bitmapFactory;
	private Binding<PdfManager>                _pdfManager;
	private Binding<FolioViewModel>            _folioViewModel;
	private Binding<SignalFactory>             _signalFactory;
	private Binding<ActivityLifecycleService>  _activityLifecycleService;

	public ContentFactory$$InjectAdapter() {
		// The first key is used to provide instances and the second to inject members. The true
		// flag marks the binding as a singleton, which matches the @Singleton annotation on
		// ContentFactory.
		super("com.elvafen.heizungsinfoandroid.content.ContentFactory",
			  "members/com.elvafen.heizungsinfoandroid.content.ContentFactory",
			  true, ContentFactory.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Each key is a fully qualified class name. ContentFactory.class is passed as the class
		// that needs the binding.
		_rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.content.RendererFactory", ContentFactory.class);
		_folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils", ContentFactory.class);
		_bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.image.BitmapFactory", ContentFactory.class);
		_pdfManager = (Binding<PdfManager>) linker.requestBinding("com.elvafen.heizungsinfoandroid.pdf.PdfManager", ContentFactory.class);
		_folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel", ContentFactory.class);
		_signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", ContentFactory.class);
		_activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService", ContentFactory.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All seven go into injectMembersBindings rather than getBindings, because their values
		// reach ContentFactory through fields and not through constructor arguments.
		injectMembersBindings.add(_rendererFactory);
		injectMembersBindings.add(_folioViewUtils);
		injectMembersBindings.add(_bitmapFactory);
		injectMembersBindings.add(_pdfManager);
		injectMembersBindings.add(_folioViewModel);
		injectMembersBindings.add(_signalFactory);
		injectMembersBindings.add(_activityLifecycleService);
	}

	@Override
	public ContentFactory get() {
		// The constructor sets nothing, so every injected field is null until injectMembers fills
		// it on the next line.
		ContentFactory result = new ContentFactory();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ContentFactory object) {

		// Each get() returns the value of the bound type from the graph, and the fields are
		// assigned in the same order they were requested in attach.
		object._rendererFactory = _rendererFactory.get();
		object._folioViewUtils = _folioViewUtils.get();
		object._bitmapFactory = _bitmapFactory.get();
		object._pdfManager = _pdfManager.get();
		object._folioViewModel = _folioViewModel.get();
		object._signalFactory = _signalFactory.get();
		object._activityLifecycleService = _activityLifecycleService.get();
	}
}
