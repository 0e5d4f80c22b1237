package com.elvafen.heizungsinfoandroid.library.operation;

/**
 * Tracks the operations that work on it. registerOperation may refuse one by throwing
 * IllegalArgumentException.
 */
public interface OperationOwner {

    void registerOperation(Operation<?> operation);

    void operationComplete(Operation<?> operation);
}
