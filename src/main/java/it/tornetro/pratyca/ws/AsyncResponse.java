/*
 * Callback through which the web-service tasks hand back their result, either a value or an error
 * message String.
 */
package it.tornetro.pratyca.ws;

public interface AsyncResponse {
    void processFinish(Object o);
}
