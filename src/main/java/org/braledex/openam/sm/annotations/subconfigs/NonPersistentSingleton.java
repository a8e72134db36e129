package org.braledex.openam.sm.annotations.subconfigs;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;

/**
 * A singleton resource entity that does not persist data.
 *
 * @see Singleton
 * @param <T> The config interface for the resource.
 */
public class NonPersistentSingleton<T> implements Singleton<T> {

    private T config;

    public NonPersistentSingleton(T config) {
        this.config = config;
    }

    @Override
    public T get() throws SMSException, SSOException {
        return config;
    }

    @Override
    public void delete() throws SMSException, SSOException {
        // After delete, get returns null until set is called again.
        config = null;
    }

    @Override
    public void set(T config) throws SMSException, SSOException {
        this.config = config;
    }

    @Override
    public T defaults() throws SMSException, SSOException {
        // No defaults exist without a persistent store, so callers must not rely on this method
        // for these instances.
        throw new UnsupportedOperationException("Not supported on non-persistent class");
    }
}
