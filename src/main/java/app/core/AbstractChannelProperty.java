/*
 * Abstract property reference to a getter named channelRef: computeReflected binds this object
 * through ReflectionHelper and returns itself, and getGetter reads the getter from that reflected
 * Property2.
 */
package app.core;

public abstract class AbstractChannelProperty extends ReflectedFunctionBase implements Property2 {
    public AbstractChannelProperty(Object obj, Class cls) {
        super(obj, cls, "channelRef", "getChannelRef()Lcom/yandex/div/view/pooling/AdvanceViewPool$Channel;", 0);
    }

    @Override
    protected final ReflectedFunction computeReflected() {
        ReflectionHelper.bindReflection(this);
        return this;
    }

    @Override
    public final Property2.Getter getGetter() {
        return ((Property2) getReflected()).getGetter();
    }

    @Override
    public final Object invoke(Object obj) {
        // invoke works only when this object is a ChannelPropertyReference; otherwise the cast
        // throws ClassCastException.
        return ((ChannelPropertyReference) this).getGetter().call(obj);
    }
}
