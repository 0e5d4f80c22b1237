/*
 * Dagger binding that both constructs and member-injects LibraryApi. get passes the LibraryModel
 * binding's value to the constructor, then injectMembers hands the new object to the
 * FolioApiService members binding, since LibraryApi declares no injected fields of its own. attach
 * must run first to resolve both bindings.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi>
    implements MembersInjector<LibraryApi>, Provider<LibraryApi>
{
    private Binding<LibraryModel> libraryModel;
    private Binding<FolioApiService> supertype;

    public LibraryApi$$InjectAdapter()
    {
        // The true singleton flag matches @Singleton on LibraryApi, so the graph keeps one
        // instance that is shared by every mediator that requests it.
        super("com.elvafen.heizungsinfoandroid.jsapi.LibraryApi",
              "members/com.elvafen.heizungsinfoandroid.jsapi.LibraryApi",
              true,
              LibraryApi.class);
    }

    @Override
    public void attach(final Linker linker)
    {
        libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.elvafen.heizungsinfoandroid.library.model.LibraryModel",
                                                                     LibraryApi.class);
        supertype = (Binding<FolioApiService>) linker.requestBinding("members/com.elvafen.heizungsinfoandroid.jsapi.FolioApiService",
                                                                     LibraryApi.class,
                                                                     false,
                                                                     true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings)
    {
        // LibraryModel is a constructor dependency and so goes into getBindings, while the
        // supertype binding is only needed for member injection.
        getBindings.add(libraryModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public LibraryApi get()
    {
        LibraryApi result = new LibraryApi(libraryModel.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final LibraryApi object)
    {
        supertype.injectMembers(object);
    }
}
