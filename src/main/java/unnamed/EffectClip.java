package unnamed;

/** An effect as the effect clip manager holds it. */
public class EffectClip extends EffectItem {
    public EffectClip(EffectItem item) {
        super(item);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new EffectClip(this);
    }
}
