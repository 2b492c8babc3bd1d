package com.andreabaccega.googlshortenerlib;

/**
 * Wrapper for the result of a url shorten request.
 *
 */
public class GooglShortenerResult {

    /**
     * Status of a url shorten request result.
     *
     */
    public enum Status {
        /**
         * Request completed successfully
         */
        SUCCESS,
        /**
         * Request failed with an I/O exception
         */
        IO_EXCEPTION,
        /**
         * Request completed but the response reported an error
         */
        RESPONSE_ERROR
    }
}
