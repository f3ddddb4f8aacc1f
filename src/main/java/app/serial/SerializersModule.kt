package app.serial

import F4.d_2
import kotlin.reflect.KClass
import z4.a_2
import z4.b_2
import z4.h_2

/**
 * Sealed: every subclass must be declared in this package and module.
 */
sealed class SerializersModule {

    abstract fun a(builder: d_2)

    abstract fun getContextual(
        kclass: KClass<out Any>,
        typeArgumentsSerializers: List<a_2<Any>> = emptyList()
    ): b_2<out Any>?

    abstract fun e(
        kclass: KClass<out Any>,
        value: Any
    ): h_2<*>?

    abstract fun d(kclass: KClass<out Any>, className: String): a_2<out Any>?
}
