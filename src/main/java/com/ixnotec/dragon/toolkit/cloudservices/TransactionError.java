/*
 * Keeps the text of a failed cloud transaction's cause; toString returns it after a fixed prefix,
 * and a null reason prints as null.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

/**
 * Why a cloud transaction failed.
 */
public class TransactionError {
    private final String reason;

    public TransactionError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "TransactionError: " + this.reason;
    }
}
