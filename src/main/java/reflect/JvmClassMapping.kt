package reflect

// Aliased so that java.lang below names the package, not the receiver's java property.
import kotlin.jvm.java as javaClassOf

// Primitive classes are mapped to their boxed wrapper classes.
public val <T: Any> kotlin.reflect.KClass<T>.javaObjectType: Class<T>
    get() {
        // Casts the receiver to ClassBasedDeclarationContainer and takes the class from jClass.
        val jClass = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
        // A non-primitive class, arrays and wrapper classes included, is already its object type
        // and is returned unchanged.
        if (!jClass.isPrimitive) {
            return jClass as Class<T>
        }
        val name = jClass.name
        // Primitives are matched by name, so int gives java.lang.Integer and void gives
        // java.lang.Void.
        val result = when (name) {
            "boolean" -> java.lang.Boolean::class.javaClassOf
            "char" -> java.lang.Character::class.javaClassOf
            "byte" -> java.lang.Byte::class.javaClassOf
            "short" -> java.lang.Short::class.javaClassOf
            "int" -> java.lang.Integer::class.javaClassOf
            "float" -> java.lang.Float::class.javaClassOf
            "long" -> java.lang.Long::class.javaClassOf
            "double" -> java.lang.Double::class.javaClassOf
            "void" -> java.lang.Void::class.javaClassOf
            else -> jClass
        }
        return result as Class<T>
    }
