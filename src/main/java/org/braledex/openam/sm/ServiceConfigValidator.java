package org.braledex.openam.sm;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.braledex.openam.annotations.SupportedAll;
import org.braledex.openam.core.realms.Realm;

/**
 * Validates changes to service configuration attributes within a
 * {@link org.braledex.openam.core.realms.Realm}.
 *
 */
@SupportedAll
public interface ServiceConfigValidator {

    /**
     * Validates the modified service attributes.
     * @param realm the realm.
     * @param requestedRealms a list of realms the validator is required to check.
     * @param newSettings the new configuration attributes.
     * @throws ServiceConfigException if a ServiceConfigException occurs.
     * @throws ServiceErrorException if a ServiceErrorException occurs.
     */
    void validate(Realm realm, List<String> requestedRealms, Map<String, Set<String>> newSettings) 
            throws ServiceConfigException, ServiceErrorException;

}
