/*
 * A GL20 proxy that answers every call without drawing. Each method is matched by name or return
 * type, in order, so the special cases come before the catch-all defaults.
 */
package testsupport

import com.badlogic.gdx.graphics.GL20
import java.lang.reflect.Proxy
import java.nio.IntBuffer

/**
 * A GL20 that draws nothing: every shader compiles and links, handles are counted up from 1,
 * queries answer zero, strings are empty.
 */
object NullGL {
    /**
     * Shared by every harness started in the same JVM and never reset, so handles keep counting up
     * across tests.
     */
    private var nextHandle = 1

    val gl20: GL20 = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { proxy, method, args ->
        when {
            method.name == "glGetShaderiv" || method.name == "glGetProgramiv" -> {
                val pname = args[1] as Int
                // Zero active uniforms and attributes leaves a program nothing to look up; any
                // other parameter, such as compile or link status, gets 1, which reads as true.
                val counts = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES
                (args[2] as IntBuffer).put(0, if (counts) 0 else 1)
                null
            }
            // Every framebuffer reports as complete, so building one never fails.
            method.name == "glCheckFramebufferStatus" -> GL20.GL_FRAMEBUFFER_COMPLETE
            method.returnType == Int::class.javaPrimitiveType &&
                (method.name.startsWith("glGen") || method.name.startsWith("glCreate")) -> nextHandle++
            method.name == "toString" -> "NullGL"
            // Object's methods also reach the handler, so identity is used for hashing and
            // equality.
            method.name == "hashCode" -> System.identityHashCode(proxy)
            method.name == "equals" -> proxy === args[0]
            // Any other int call, including queries, answers 0.
            method.returnType == Int::class.javaPrimitiveType -> 0
            method.returnType == Float::class.javaPrimitiveType -> 0f
            method.returnType == Boolean::class.javaPrimitiveType -> false
            method.returnType == String::class.java -> ""
            else -> null
        }
    } as GL20
}
