package org.cyrovan.google.admob;

/**
 * How an ad call ended or what it gave.
 */
public interface ADCallback {
    void call(Status status);

    enum Status {
        REWARD, SHOWED, CLOSE, ERROR, NO_AD, NOT_READY
    }
}
