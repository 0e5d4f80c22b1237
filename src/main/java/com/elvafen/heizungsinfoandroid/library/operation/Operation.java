package com.elvafen.heizungsinfoandroid.library.operation;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A unit of background work on behalf of an owner. It runs once: registered with its owner on
 * start, it does its work, then signals work done, completes with its owner and signals removed.
 *
 * @param <T> what it reports as progress
 */
public abstract class Operation<T> {

    /**
     * Thrown by a second start of the same operation.
     */
    public static class DoubleStartException extends Exception {
        private static final long serialVersionUID = 1L;

        public DoubleStartException() {
            super("The operation was already started");
        }
    }

    private final String _id = UUID.randomUUID().toString();
    private final OperationOwner _owner;
    private final boolean _isStateChanging;
    private final AtomicBoolean _started = new AtomicBoolean(false);
    private volatile boolean _cancelled = false;
    private volatile Throwable _throwable = null;
    private volatile ModificationKey _key = null;

    private final SignalFactory.SignalImpl<T> _progressSignal;
    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal;
    private final SignalFactory.SignalImpl<Operation<T>> _removedSignal;

    protected Operation(OperationOwner owner, boolean isStateChanging, SignalFactory signalFactory) {
        _owner = owner;
        _isStateChanging = isStateChanging;
        _progressSignal = signalFactory.createSignal();
        _workDoneSignal = signalFactory.createSignal();
        _removedSignal = signalFactory.createSignal();
    }

    /**
     * The work itself, on a background thread. It should stop early once isCancelled().
     */
    protected abstract void doWork() throws Exception;

    public String getId() {
        return _id;
    }

    public void start(BackgroundExecutor executor) throws DoubleStartException {
        if (_started.getAndSet(true)) {
            throw new DoubleStartException();
        }
        if (_owner != null) {
            _owner.registerOperation(this);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!_cancelled) {
                        doWork();
                    }
                } catch (Throwable t) {
                    DpsLog.w(DpsLogCategory.MODEL, t, "%s failed", Operation.this.getClass().getSimpleName());
                    _throwable = t;
                } finally {
                    _workDoneSignal.dispatch(Operation.this);
                    if (_owner != null) {
                        _owner.operationComplete(Operation.this);
                    }
                    _removedSignal.dispatch(Operation.this);
                }
            }
        });
    }

    public void cancel() {
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    /**
     * Why the work failed, or null.
     */
    public Throwable getThrowable() {
        return _throwable;
    }

    public boolean isStateChanging() {
        return _isStateChanging;
    }

    /**
     * The owner hands a state-changing operation the key to modify it.
     */
    public void provideKey(ModificationKey key) {
        _key = key;
    }

    protected ModificationKey getKey() {
        return _key;
    }

    protected void reportProgress(T progress) {
        _progressSignal.dispatch(progress);
    }

    public Signal<T> getProgressSignal() {
        return _progressSignal;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }
}
