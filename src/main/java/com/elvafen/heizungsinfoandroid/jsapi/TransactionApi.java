/*
 * Publishes to the web layer which state-changing operation the library model is running, if any.
 * On each change of the model's current operation it pushes a fresh update; the same JSON also
 * serves as the initial state, so the initial state and later pushes always agree.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.library.operation.Operation;
import com.elvafen.heizungsinfoandroid.model.PropertyChange;
import com.elvafen.heizungsinfoandroid.signal.Signal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library's running state-changing operation (an update, a sign-in, ...), if any.
 */
@Singleton
public class TransactionApi extends JsApiService {

    private final LibraryModel _libraryModel;

    @Inject
    TransactionApi(LibraryModel libraryModel) {
        _libraryModel = libraryModel;
        // One update is sent for each matching change in the batch, and there is no break, so a
        // batch holding the property twice sends two identical updates.
        _libraryModel.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
                for (PropertyChange<LibraryModel> change : changes) {
                    if ("currentStateChangingOperation".equals(change.getPropertyName())) {
                        sendUpdate(getInitJson());
                    }
                }
            }
        });
    }

    @Override
    public String getName() {
        return "transactionService";
    }

    @Override
    protected JSONObject getInitJson() {
        final Operation<?> operation = _libraryModel.getCurrentStateChangingOperation();
        try {
            return JsApiJson.update(getName(), new JSONObject().put("currentTransaction",
                    operation != null ? operation.getClass().getSimpleName() : JSONObject.NULL));
        } catch (JSONException e) {
            return null;
        }
    }
}
