/*
 * Guice module that wires the service-annotation type adapters and validators. configure binds
 * Validator to CompositeValidator, binds TypeAdapter<Enum> directly, and fills three named adapter
 * sets that nest: SimpleAdapters holds the simple adapters, OptionalTypedAdapters adds the
 * collection adapters, and AllAdapters also adds the enum, enum-set and optional adapters. The
 * validators provider method separately builds a fixed, immutable List of concrete validators
 * whenever a List<Validator> is injected.
 */
package org.braledex.openam.sm.annotations.adapters;

import com.google.common.collect.ImmutableList;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.braledex.openam.sm.annotations.validators.AttributeNameConflictValidator;
import org.braledex.openam.sm.annotations.validators.AttributeOrderConflictValidator;
import org.braledex.openam.sm.annotations.validators.AttributeResourceNameConflictValidator;
import org.braledex.openam.sm.annotations.validators.CompositeValidator;
import org.braledex.openam.sm.annotations.validators.InterfaceValidator;
import org.braledex.openam.sm.annotations.validators.MethodParameterCountValidator;
import org.braledex.openam.sm.annotations.validators.NonDefaultMethodsValidator;
import org.braledex.openam.sm.annotations.validators.SubConfigNameConflictValidator;
import org.braledex.openam.sm.annotations.validators.SubConfigResourceNameConflictValidator;
import org.braledex.openam.sm.annotations.validators.SubConfigReturnTypeValidator;
import org.braledex.openam.sm.annotations.validators.Validator;
import org.braledex.openam.sm.annotations.validators.ValidatorTypeValidator;
import org.braledex.openam.utils.CollectionUtils;

/**
 * Binds the TypeAdapters and Validators.
 */
public class TypeAdapterGuiceModule extends AbstractModule {

    @Override
    protected void configure() {
        // Any injection point asking for a plain Validator receives CompositeValidator; the
        // List<Validator> provided below is a distinct key and is not affected by this binding.
        bind(Validator.class).to(CompositeValidator.class);
        // The anonymous TypeLiteral subclass keeps the generic argument, so this key matches only
        // TypeAdapter<Enum>; EnumTypeAdapter is also added to the AllAdapters set further down.
        bind(new TypeLiteral<TypeAdapter<Enum>>() {}).to(EnumTypeAdapter.class);

        // Each group is declared once as a Set of classes and reused across several multibinders,
        // so a simple adapter added here shows up in all three named sets.
        Set<Class<? extends TypeAdapter<?>>> simpleTypeAdapterClasses = CollectionUtils.asSet(
                BooleanTypeAdapter.class,
                DurationTypeAdapter.class,
                JavaTimeDurationTypeAdapter.class,
                InstantTypeAdapter.class,
                IntegerTypeAdapter.class,
                LocaleTypeAdapter.class,
                LongTypeAdapter.class,
                StringTypeAdapter.class,
                URLTypeAdapter.class,
                PasswordTypeAdapter.class,
                JsonValueTypeAdapter.class
        );

        // Collection adapters go into OptionalTypedAdapters and AllAdapters but not
        // SimpleAdapters.
        Set<Class<? extends TypeAdapter<?>>> collectionTypeAdapterClasses = CollectionUtils.asSet(
                ListTypeAdapter.class,
                SetTypeAdapter.class,
                SimpleMapTypeAdapter.class
        );

        // These appear only in AllAdapters.
        Set<Class<? extends TypeAdapter<?>>> otherTypeAdapterClasses = CollectionUtils.asSet(
                EnumTypeAdapter.class,
                EnumSetTypeAdapter.class,
                OptionalTypeAdapter.class
        );

        // The Names.named qualifier makes each set a separate Guice key of type
        // Set<TypeAdapter<?>>, so one adapter class can be added to several sets without clashing.
        Multibinder<TypeAdapter<?>> simpleTypeAdapters = Multibinder.newSetBinder(binder(),
                new TypeLiteral<TypeAdapter<?>>() {}, Names.named("SimpleAdapters"));
        simpleTypeAdapterClasses.forEach(aClass -> simpleTypeAdapters.addBinding().to(aClass));

        // Holds the simple and collection groups, 14 classes in total, leaving out the three in
        // otherTypeAdapterClasses.
        Multibinder<TypeAdapter<?>> optionalTypedAdapters = Multibinder.newSetBinder(binder(),
                new TypeLiteral<TypeAdapter<?>>() {}, Names.named("OptionalTypedAdapters"));
        simpleTypeAdapterClasses.forEach(aClass -> optionalTypedAdapters.addBinding().to(aClass));
        collectionTypeAdapterClasses.forEach(aClass -> optionalTypedAdapters.addBinding().to(aClass));

        // Union of all three groups, 17 adapter classes.
        Multibinder<TypeAdapter<?>> allTypeAdapters = Multibinder.newSetBinder(binder(),
                new TypeLiteral<TypeAdapter<?>>() {}, Names.named("AllAdapters"));
        simpleTypeAdapterClasses.forEach(aClass -> allTypeAdapters.addBinding().to(aClass));
        collectionTypeAdapterClasses.forEach(aClass -> allTypeAdapters.addBinding().to(aClass));
        otherTypeAdapterClasses.forEach(aClass -> allTypeAdapters.addBinding().to(aClass));
    }

    /**
     * Guice calls this provider with each validator already constructed by the injector and hands
     * the result to anything that injects List<Validator>.
     */
    @Provides
    @Inject
    public List<Validator> validators(
            InterfaceValidator interfaceValidator,
            ValidatorTypeValidator validatorTypeValidator,
            MethodParameterCountValidator methodParameterCountValidator,
            NonDefaultMethodsValidator nonDefaultMethodsValidator,
            AttributeNameConflictValidator attributeNameConflictValidator,
            AttributeResourceNameConflictValidator attributeResourceNameConflictValidator,
            AttributeOrderConflictValidator attributeOrderConflictValidator,
            SubConfigReturnTypeValidator subConfigReturnTypeValidator,
            SubConfigNameConflictValidator subConfigNameConflictValidator,
            SubConfigResourceNameConflictValidator subConfigResourceNameConflictValidator
    ) {
        // The returned order follows this list rather than the parameter list: the sub-config name
        // and resource-name conflict checks come before the sub-config return-type check.
        return ImmutableList.of(
                interfaceValidator,
                validatorTypeValidator,
                methodParameterCountValidator,
                nonDefaultMethodsValidator,
                attributeNameConflictValidator,
                attributeResourceNameConflictValidator,
                attributeOrderConflictValidator,
                subConfigNameConflictValidator,
                subConfigResourceNameConflictValidator,
                subConfigReturnTypeValidator
        );
    }
}
