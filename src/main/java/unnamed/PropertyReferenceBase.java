/*
 * Property reference whose reflective form comes from Reflection.property. getGetter reads the
 * getter from that reflected form. getValue forwards to get with the same receiver.
 */
package unnamed;

public abstract class PropertyReferenceBase extends PropertyReferenceImpl implements ReflectiveProperty {
    public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected PropertyReflection computeReflected() {
        return Reflection.property(this);
    }

    @Override
    public PropertyAccessors.Getter getGetter() {
        // Casts whatever getReflected returns to ReflectiveProperty before asking it for the
        // getter.
        return ((ReflectiveProperty)this.getReflected()).getGetter();
    }

    @Override
    public Object getValue(Object receiver) {
        return get(receiver);
    }
}
