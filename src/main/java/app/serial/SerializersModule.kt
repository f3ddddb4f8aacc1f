/*
 * Declares the lookup operations for registered serializers: contextual ones by class and
 * type-argument serializers, polymorphic ones by runtime value for encoding or by class name for
 * decoding, and a dump of all registrations into a collector.
 */
package app.serial

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.SerializersModuleCollector

sealed class SerializersModule {

    abstract fun dumpTo(collector: SerializersModuleCollector)

    abstract fun getContextual(
        kclass: KClass<out Any>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
    ): KSerializer<out Any>?

    abstract fun getPolymorphic(
        kclass: KClass<out Any>,
        value: Any
    ): SerializationStrategy<*>?

    abstract fun getPolymorphic(kclass: KClass<out Any>, className: String?): DeserializationStrategy<out Any>?
}
