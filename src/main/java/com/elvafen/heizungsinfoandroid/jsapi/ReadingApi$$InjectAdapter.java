/*
 * Dagger binding that constructs ReadingApi from the FolioViewModel binding, then injects the
 * FolioApiService members through the supertype binding. ReadingApi has no injected fields of its
 * own, so injectMembers only delegates. attach must run before get or injectMembers.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi>
    implements MembersInjector<ReadingApi>, Provider<ReadingApi>
{
    private Binding<FolioViewModel> folioViewModel;
    private Binding<FolioApiService> supertype;

    public ReadingApi$$InjectAdapter()
    {
        // The true singleton flag matches @Singleton on ReadingApi, so one instance, with one
        // _mediators set, serves every mediator that activates it.
        super("com.elvafen.heizungsinfoandroid.jsapi.ReadingApi",
              "members/com.elvafen.heizungsinfoandroid.jsapi.ReadingApi",
              true,
              ReadingApi.class);
    }

    @Override
    public void attach(final Linker linker)
    {
        folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel",
                                                                         ReadingApi.class);
        supertype = (Binding<FolioApiService>) linker.requestBinding("members/com.elvafen.heizungsinfoandroid.jsapi.FolioApiService",
                                                                     ReadingApi.class,
                                                                     false,
                                                                     true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings)
    {
        getBindings.add(folioViewModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ReadingApi get()
    {
        // Members are injected only after construction, so the ReadingApi constructor cannot use
        // the injected fields of FolioApiService.
        ReadingApi result = new ReadingApi(folioViewModel.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final ReadingApi object)
    {
        supertype.injectMembers(object);
    }
}
