/*
 * Stores a reader's subscription as a database row and reports changes to its end date. Only the
 * holder of the key given at construction can change it. Two subscriptions count as the same when
 * their nested hash keys match on product and start date; the generated row id plays no part.
 */
package com.elvafen.heizungsinfoandroid.model;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.persistence.PersistenceManager;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A subscription the reader holds: to a product, from a start date, open-ended while its end date
 * is null.
 */
@DatabaseTable(tableName = "subscription")
public class Subscription {

    /**
     * Assigned by the database when the row is created.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int _id;

    @DatabaseField(columnName = "productId")
    private String _productId;

    /**
     * Stored as a number of milliseconds.
     */
    @DatabaseField(columnName = "startDate", dataType = DataType.DATE_LONG)
    private Date _startDate;

    @DatabaseField(columnName = "endDate", dataType = DataType.DATE_LONG)
    private Date _endDate;

    /**
     * Not a column. setEndDate compares it by identity, so only this exact key object passes.
     */
    private final ModificationKey _modificationKey;

    private final SignalFactory.SignalImpl<List<PropertyChange<Subscription>>> _changedSignal =
            new SignalFactory.SignalImpl<List<PropertyChange<Subscription>>>();

    public static Dao<Subscription, Integer> getDao() throws SQLException {
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).getDao(Subscription.class);
    }

    /**
     * For ORMLite: a loaded subscription can only be changed by whoever gets its fresh key.
     */
    Subscription() {
        _modificationKey = new ModificationKey();
    }

    public Subscription(ModificationKey key, String productId, Date startDate, Date endDate) {
        _modificationKey = key;
        _productId = productId;
        _startDate = startDate;
        _endDate = endDate;
    }

    /**
     * Returns a new key object on each call, equal for any two subscriptions with the same product
     * and start date.
     */
    public SubscriptionHashKey getHashKey() {
        return new SubscriptionHashKey(_productId, _startDate);
    }

    public Date getEndDate() {
        return _endDate;
    }

    /**
     * The key is checked first, so a wrong key changes nothing. The signal fires only when the
     * date really differs, so setting null on an open-ended subscription stays silent.
     */
    public void setEndDate(ModificationKey key, Date endDate) {
        if (key != _modificationKey) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        final Date old = _endDate;
        _endDate = endDate;
        if (!Objects.equals(old, endDate)) {
            _changedSignal.dispatch(PropertyChange.<Subscription>createList(this, "endDate", old, endDate));
        }
    }

    public Signal<List<PropertyChange<Subscription>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Inserts or updates the row. An end date changed by setEndDate is stored only once this is
     * called.
     */
    public void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    /**
     * A subscription is the same one when it is to the same product from the same date.
     */
    public static final class SubscriptionHashKey {

        private final String _productId;
        private final Date _startDate;

        SubscriptionHashKey(String productId, Date startDate) {
            _productId = productId;
            _startDate = startDate;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof SubscriptionHashKey)) return false;
            final SubscriptionHashKey key = (SubscriptionHashKey) other;
            // Objects.equals lets nulls match, so two keys with a null product and the same date
            // are equal.
            return Objects.equals(_productId, key._productId)
                    && Objects.equals(_startDate, key._startDate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(_productId, _startDate);
        }
    }
}
