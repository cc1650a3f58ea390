package app.lib.core.internal.types;

import com.google.gson.internal.Primitives;

/**
 * Primitive classes and their boxed counterparts.
 */
public final class BoxedTypes {

    /** The boxed class for a primitive class (int.class gives Integer.class); other classes as they are. */
    public static <T> Class<T> wrap(Class<T> type) {
        return Primitives.wrap(type);
    }
}
