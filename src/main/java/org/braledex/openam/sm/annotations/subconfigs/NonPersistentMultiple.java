/*
 * Keeps multiple sub-configurations in an in-memory map keyed by id, with nothing written to
 * storage. Every read and write goes straight to that one map; defaults and the query lookup
 * always throw UnsupportedOperationException.
 */
package org.braledex.openam.sm.annotations.subconfigs;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.braledex.util.query.QueryFilter;

/**
 * A multiple resource entity that does not persist data.
 *
 * @see Multiple
 * @param <T> The config interface for the resource.
 */
public class NonPersistentMultiple<T> implements Multiple<T> {

    /**
     * The caller's map is stored as given, so changes made here show through that map and the
     * reverse.
     */
    private Map<String, T> values;

    public NonPersistentMultiple(Map<String, T> values) {
        // A null map becomes an empty HashMap, so later calls never dereference null.
        this.values = values == null ? new HashMap<>() : values;
    }

    @Override
    public T get(String id) throws SMSException, SSOException {
        // An unknown id returns null rather than throwing.
        return values.get(id);
    }

    @Override
    public void delete(String id) throws SMSException, SSOException {
        values.remove(id);
    }

    @Override
    public Set<String> idSet() throws SMSException, SSOException {
        // Returns the map's live key view, not a copy.
        return values.keySet();
    }

    @Override
    public void add(String id, T config) throws SMSException, SSOException {
        // add and update both put, so add replaces an existing id and update creates a missing
        // one.
        values.put(id, config);
    }

    @Override
    public void update(String id, T config) throws SMSException, SSOException {
        values.put(id, config);
    }

    @Override
    public T defaults() throws SMSException, SSOException {
        throw new UnsupportedOperationException("Not supported on non-persistent class");
    }

    @Override
    public Set<T> get(QueryFilter<String> queryFilter) throws SMSException, SSOException {
        throw new UnsupportedOperationException("Not supported on non-persistent class");
    }
}
