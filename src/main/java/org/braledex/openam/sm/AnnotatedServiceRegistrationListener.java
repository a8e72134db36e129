/*
 * Declares callbacks for the lifecycle steps of an annotated service: register, unregister,
 * upgrade, start and install. Implementers receive the service descriptor itself, and every step
 * except start may also throw SSOException.
 */
package org.braledex.openam.sm;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;

import org.braledex.openam.sm.annotations.AnnotatedService;

/**
 * Listens for changes in {@link org.braledex.openam.sm.annotations.AnnotatedService}.
 */
public interface AnnotatedServiceRegistrationListener {
    void registerService(AnnotatedService<?> annotatedService) throws SSOException, SMSException;

    void unregisterService(AnnotatedService<?> annotatedService) throws SSOException, SMSException;

    void upgradeService(AnnotatedService<?> annotatedService) throws SSOException, SMSException;

    <T> void startService(AnnotatedService<T> annotatedService) throws SMSException;

    void installService(AnnotatedService<?> annotatedService) throws SSOException, SMSException;
}
