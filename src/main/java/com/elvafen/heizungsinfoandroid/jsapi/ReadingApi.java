/*
 * Reading service for the JS bridge that mirrors whichever folio the FolioViewModel marks as
 * current. On first activation it hooks signals on that folio and on the view model's
 * current-folio change, then reports the folio as init JSON under readingService. When the current
 * folio changes, the folio signals move from the old folio to the new one and the new folio is
 * resent. Changes to the folio itself go out under readingService.currentFolio.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.signal.ChangeSignalMessage;
import com.elvafen.heizungsinfoandroid.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService
{
    private FolioViewModel _folioViewModel;
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    @Inject
    public ReadingApi(FolioViewModel readingFolioViewModel)
    {
        _folioViewModel = readingFolioViewModel;
    }

    @Override
    public String getName()
    {
        return "readingService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject updateJson = null;
        try
        {
            // If getFolioUpdateJson throws, updateJson stays null and the mediator leaves this
            // service out of the init data.
            updateJson = getFolioUpdateJson(getCurrentFolio());
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        return updateJson;
    }

    @Override
    public JSONObject onActivate()
    {
        // init creates _currentFolioChanged, which must exist before it is added to the view
        // model's signal below.
        init();

        addFolioSignals(getCurrentFolio());

        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioJson, Folio folio) throws JSONException
    {
        JSONObject messageJson = new JSONObject(); // Holds: update{}
        messageJson.put("update", folioJson);

        sendUpdate(messageJson, "currentFolio");
    }

    @Override
    protected void init()
    {
        super.init();

        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>()
        {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message)
            {
                onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio()
    {
        return _folioViewModel.getCurrentFolio();
    }

    /**
     * Signals move from the old folio to the new one, so only the current folio reports changes.
     * When the new folio is null, only the removal happens and nothing is sent.
     */
    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio)
    {
        removeFolioSignals(oldFolio);

        if (newFolio != null)
        {
            addFolioSignals(newFolio);

            try
            {
                // This is sent with no sub-path, so the path is readingService and the message is
                // {path, update: {currentFolio: folio JSON}}.
                sendUpdate(getFolioUpdateJson(newFolio));
            }
            catch (JSONException e)
            {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
    {
        JSONObject updateJson = new JSONObject();
        updateJson.put("path", getName());

        // Set current folio
        JSONObject folioJson = new JSONObject();
        folioJson.put("currentFolio", getFolioJson(folio));

        updateJson.put("update", folioJson);

        return updateJson;
    }
}
