package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * An effect on the effect track: it applies its effect (the glitch, filter or overlay that its
 * property names) to the video between its start and end on the timeline.
 */
public class EffectItem extends TimelineItem {
    @SerializedName("EI_1")
    protected EffectProperty effectProperty = new EffectProperty();
    @SerializedName("EI_2")
    protected boolean hidden;
    /** Index of the main-track clip the effect was put on, for drafts of older versions. */
    @SerializedName("EI_3")
    protected int position = -1;

    public EffectItem() {
    }

    public EffectItem(EffectItem other) {
        if (other != null) {
            copyFrom(other);
        }
    }

    @Override
    public void copyFrom(TimelineItem item) {
        super.copyFrom(item);
        if (item instanceof EffectItem) {
            EffectItem other = (EffectItem) item;
            effectProperty = other.effectProperty == null ? new EffectProperty() : other.effectProperty.copy();
            hidden = other.hidden;
            position = other.position;
        }
    }

    public EffectProperty getEffectProperty() {
        return effectProperty;
    }

    public void setEffectProperty(EffectProperty effectProperty) {
        this.effectProperty = effectProperty;
    }

    /** A hidden effect stays on its track but is not applied or shown. */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new EffectItem(this);
    }
}
