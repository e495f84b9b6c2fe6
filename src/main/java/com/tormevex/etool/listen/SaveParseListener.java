package com.tormevex.etool.listen;

/**
 * The result of a load: the object on success, a code and the reason on failure.
 */
public interface SaveParseListener {
    /**
     * The caller casts result to the type its load produces.
     */
    void onSuccess(Object result);

    void onFailure(int code, Object reason);
}
