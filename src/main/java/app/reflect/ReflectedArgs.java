/*
 * addArg appends to two parallel lists and returns this, so calls chain. canConstruct and
 * newInstance each look the constructor up again from the types gathered so far. A failed lookup
 * makes canConstruct return false and newInstance throw an unchecked exception.
 */
package app.reflect;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Builds an instance of a class through the constructor whose parameter types are exactly the
 * types of the arguments added, in the order added.
 */
public class ReflectedArgs<T> {

    public final Class<T> type;
    /**
     * paramTypes[i] and values[i] describe the same argument; addArg adds to both at once, keeping
     * them the same length.
     */
    public final Array<Class> paramTypes = new Array<>();
    public final Array<Object> values = new Array<>();

    public ReflectedArgs(Class<T> type) {
        this.type = type;
    }

    public static <T> ReflectedArgs<T> obtain(Class<T> type) {
        return new ReflectedArgs<>(type);
    }

    public ReflectedArgs<T> addArg(Class<?> paramType, Object value) {
        paramTypes.add(paramType);
        values.add(value);
        return this;
    }

    private Constructor getConstructor() throws ReflectionException {
        return ClassReflection.getConstructor(type, paramTypes.toArray(Class.class));
    }

    public boolean canConstruct() {
        try {
            getConstructor();
            return true;
        } catch (ReflectionException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public T newInstance() {
        try {
            // A ReflectionException from the lookup or the construction is rethrown as a
            // RuntimeException naming the class.
            return (T) getConstructor().newInstance(values.toArray());
        } catch (ReflectionException e) {
            throw new RuntimeException("Unable to construct " + type.getName(), e);
        }
    }
}
