// Stand-in for Forge 1.20.1 net.minecraftforge.common.capabilities.CapabilityToken: an anonymous subclass captures the capability's generic type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    /** The full name of T, e.g. "net.minecraftforge.fluids.capability.IFluidHandler". */
    protected final String getType() {
        Type superType = getClass().getGenericSuperclass();
        if (!(superType instanceof ParameterizedType parameterized)) {
            throw new IllegalStateException("CapabilityToken must be created as an anonymous subclass with a type argument");
        }
        return parameterized.getActualTypeArguments()[0].getTypeName();
    }
}
