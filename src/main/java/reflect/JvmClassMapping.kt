package reflect

// Primitive classes are mapped to their boxed wrapper classes.
public val <T: Any> b.c.a_2<T>.javaObjectType: Class<T>
    get() {
        // Casts the receiver to b.b.b.c and takes the class from a().
        val jClass = (this as b.b.b.c).a()
        // A non-primitive class, arrays and wrapper classes included, is already its object type
        // and is returned unchanged.
        if (!jClass.isPrimitive) {
            return jClass as Class<T>
        }
        val name = jClass.name
        // Primitives are matched by name, so int gives java.lang.Integer and void gives
        // java.lang.Void.
        val result = when (name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> java.lang.Void::class.java
            else -> jClass
        }
        return result as Class<T>
    }
