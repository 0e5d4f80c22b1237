package com.elvafen.heizungsinfoandroid.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stands in for the app store's billing service, which is not rebuilt: every purchase it is asked
 * for answers unpaid. Only a test's own call to setAnswersPaid changes that.
 */
@Singleton
public class PurchasingService {

    /**
     * The store's answer to a purchase request.
     */
    public static class PurchaseResponse {
        private final String _productId;
        private final boolean _paid;

        // Only the store makes answers.
        private PurchaseResponse(String productId, boolean paid) {
            _productId = productId;
            _paid = paid;
        }

        public String getProductId() {
            return _productId;
        }

        public boolean isPaid() {
            return _paid;
        }
    }

    private volatile boolean _answersPaid = false;

    @Inject
    public PurchasingService() {
    }

    public PurchaseResponse purchase(String productId) {
        return new PurchaseResponse(productId, _answersPaid);
    }

    /**
     * For tests only: the app never calls it.
     */
    public void setAnswersPaid(boolean answersPaid) {
        _answersPaid = answersPaid;
    }
}
