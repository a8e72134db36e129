package org.braledex.openam.sm.annotations;

import java.util.Optional;

import org.braledex.openam.core.realms.Realm;

/**
 * Not yet written.
 */
public class InstanceBuilder {

    public <T> T buildInstance(Optional<Realm> realm, AnnotatedService<T> service, Optional<ServiceInstance> instance,
            ServiceDefaults defaults) {
        throw new UnsupportedOperationException();
    }

    public <T> T buildDefaults(Optional<Realm> realm, AnnotatedService<T> service, Optional<ServiceInstance> instance,
            ServiceDefaults defaults) {
        throw new UnsupportedOperationException();
    }
}
