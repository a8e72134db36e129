package org.braledex.openam.sm.annotations;

import java.lang.annotation.Annotation;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.utils.StringUtils;

/**
 * The Config of a sub-service nested in a SERVICE-scope interface: each text element is the
 * sub-service's own where it sets one, else the enclosing service's, and the kind of service it is
 * comes from the sub-service alone.
 */
final class ServiceConfigImpl implements Config {

    private final Config service;
    private final Config subService;

    /**
     * @param service The enclosing service's annotation.
     * @param subService The nested sub-service's annotation.
     */
    ServiceConfigImpl(Config service, Config subService) {
        this.service = service;
        this.subService = subService;
    }

    private static String either(String subServiceValue, String serviceValue) {
        return StringUtils.isNotEmpty(subServiceValue) ? subServiceValue : serviceValue;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Config.class;
    }

    @Override
    public String name() {
        return either(subService.name(), service.name());
    }

    @Override
    public String version() {
        return either(subService.version(), service.version());
    }

    @Override
    public String resourceName() {
        return either(subService.resourceName(), service.resourceName());
    }

    @Override
    public boolean collection() {
        return subService.collection();
    }

    @Override
    public boolean container() {
        return subService.container();
    }

    @Override
    public Scope scope() {
        return subService.scope();
    }

    @Override
    public String i18nFile() {
        return either(subService.i18nFile(), service.i18nFile());
    }

    @Override
    public String descriptionKey() {
        return either(subService.descriptionKey(), service.descriptionKey());
    }

    @Override
    public Class<?> validator() {
        return subService.validator().equals(Void.class) ? service.validator() : subService.validator();
    }

    @Override
    public boolean hiddenFromConfigUi() {
        return subService.hiddenFromConfigUi();
    }
}
