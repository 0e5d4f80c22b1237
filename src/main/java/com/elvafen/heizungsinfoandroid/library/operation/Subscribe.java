/*
 * Records a subscription once a purchase has been paid. doWork checks the purchase response and,
 * only when it is present and paid, adds a single subscription to the library model under the
 * operation's key.
 */
package com.elvafen.heizungsinfoandroid.library.operation;

import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.model.Subscription;
import com.elvafen.heizungsinfoandroid.purchasing.PurchasingService;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import java.util.Collections;
import java.util.Date;

/**
 * Turns a paid purchase into an open-ended subscription of the library; an unpaid one fails.
 */
public class Subscribe extends Operation<Void> {

    private final LibraryModel _libraryModel;
    private final String _subscriptionCode;
    private final PurchasingService.PurchaseResponse _purchaseResponse;

    Subscribe(LibraryModel libraryModel, SignalFactory signalFactory, String subscriptionCode,
              PurchasingService.PurchaseResponse purchaseResponse) {
        super(libraryModel, true, signalFactory);
        _libraryModel = libraryModel;
        _subscriptionCode = subscriptionCode;
        _purchaseResponse = purchaseResponse;
    }

    @Override
    protected void doWork() throws Exception {
        // A null response counts as unpaid, so the operation fails and the model is left
        // unchanged.
        if (_purchaseResponse == null || !_purchaseResponse.isPaid()) {
            throw new Exception("Not paid: no subscription to " + _subscriptionCode);
        }
        // The start date is now and the end date is null, so the subscription is open-ended.
        // Because the hash key is product plus start date, each run makes a distinct one.
        _libraryModel.addSubscriptions(getKey(),
                Collections.singletonList(new Subscription(getKey(), _subscriptionCode, new Date(), null)));
    }
}
