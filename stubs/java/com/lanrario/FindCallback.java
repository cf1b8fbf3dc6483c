package com.lanrario;

/**
 * Stand-in for the callback of the maker's own library, written from its caller: the one answer to
 * a request, its result or the error that stopped it.
 */
public interface FindCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
