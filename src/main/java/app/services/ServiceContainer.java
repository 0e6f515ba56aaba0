/*
 * Wraps one Service, fixed at construction. Callers hand it a RequestKey and get back an untyped
 * result.
 */
package app.services;

import app.requests.RequestKey;

/** Holds the service that executes requests. */
public class ServiceContainer {
    public final Service service;

    public ServiceContainer(Service service) {
        this.service = service;
    }

    public interface Service {
        Object execute(RequestKey key);
    }
}
