package org.braledex.openam.sm;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.braledex.openam.annotations.SupportedAll;
import org.braledex.openam.core.realms.Realm;

/**
 * Variant of {@link ServiceConfigValidator} that also receives the name of the service
 * being validated in {@literal serviceName}.
 *
 */
@SupportedAll
public interface ServiceConfigValidatorV2 {
    /**
     * Validates the modified service attributes.
     * @param realm The realm where the checks should be made.
     * @param serviceName The name of the service being checked.
     * @param requiredRealms A list of realms required for the other checks.
     * @param newSettings The attribute values that are being changed to new values.
     * @throws ServiceConfigException ServiceConfigException
     * @throws ServiceErrorException ServiceErrorException
     */
    void validate(
            Realm realm,
            String serviceName,
            List<String> requiredRealms,
            Map<String, Set<String>> newSettings)
            throws ServiceConfigException, ServiceErrorException;
}
