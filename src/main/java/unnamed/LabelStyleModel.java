/*
 * Wraps a LabelStyle so that each setter changes it and notifies property-change listeners with
 * the old and new value. current is the LabelStyle given to the constructor, not a copy, so
 * changes made here are visible to whoever holds that object. original is a separate LabelStyle
 * used as the "before" snapshot for the latest change. Every getter, equals and hashCode read
 * current only.
 */
package unnamed;

import java.beans.PropertyChangeListener;

public class LabelStyleModel implements Cloneable {

    /**
     * Each model has its own notifier, created with this model as the source; listeners are
     * attached and detached through addListener and removeListener.
     */
    private final transient StyleChangeNotifier changeNotifier = new StyleChangeNotifier(this);
    private LabelStyle current;
    /**
     * Refilled from current at the start of every setter, so it holds the state just before the
     * latest change, not the state at construction.
     */
    private LabelStyle original;

    public LabelStyleModel(LabelStyle labelStyle) {
        current = labelStyle;
        original = new LabelStyle();
        original.copyFrom(labelStyle);
    }

    /**
     * Maps a property name to its getter pair and sends original's value as the old value and
     * current's as the new one. Float and int-array properties go through their own notifier
     * methods. A name with no case fires nothing, so a new property needs a case here as well as a
     * setter.
     */
    private void firePropertyChanged(String property) {
        // A string switch compares names exactly and case-sensitively, and a null name would throw
        // NullPointerException.
        switch (property) {
            case "Angle":
                changeNotifier.firePropertyChange(property, original.getAngle(), current.getAngle());
                break;
            case "BorderColor":
                changeNotifier.firePropertyChange(property, original.getBorderColor(), current.getBorderColor());
                break;
            case "BorderSize":
                changeNotifier.fireFloatChange(property, original.getBorderSize(), current.getBorderSize());
                break;
            case "LabelBorder":
                changeNotifier.fireFloatChange(property, original.getLabelBorder(), current.getLabelBorder());
                break;
            case "LineSpace":
                changeNotifier.fireFloatChange(property, original.getLineSpace(), current.getLineSpace());
                break;
            case "LabelColor":
                changeNotifier.fireArrayChange(property, original.getLabelColors(), current.getLabelColors());
                break;
            case "Opacity":
                changeNotifier.firePropertyChange(property, original.getOpacity(), current.getOpacity());
                break;
            case "TextColor":
                changeNotifier.fireArrayChange(property, original.getTextColors(), current.getTextColors());
                break;
            case "LabelOpacity":
                changeNotifier.firePropertyChange(property, original.getLabelOpacity(), current.getLabelOpacity());
                break;
            case "TextOpacity":
                changeNotifier.firePropertyChange(property, original.getTextOpacity(), current.getTextOpacity());
                break;
            case "LabelPadding":
                changeNotifier.firePropertyChange(property, original.getLabelPadding(), current.getLabelPadding());
                break;
            case "LabelType":
                changeNotifier.firePropertyChange(property, original.getLabelType(), current.getLabelType());
                break;
            case "LetterSpace":
                changeNotifier.fireFloatChange(property, original.getLetterSpace(), current.getLetterSpace());
                break;
            case "LabelRadius":
                changeNotifier.fireFloatChange(property, original.getLabelRadius(), current.getLabelRadius());
                break;
            case "ShadowColor":
                changeNotifier.firePropertyChange(property, original.getShadowColor(), current.getShadowColor());
                break;
            case "ShadowDx":
                changeNotifier.fireFloatChange(property, original.getShadowDx(), current.getShadowDx());
                break;
            case "ShadowDy":
                changeNotifier.fireFloatChange(property, original.getShadowDy(), current.getShadowDy());
                break;
            case "ShadowRadius":
                changeNotifier.fireFloatChange(property, original.getShadowRadius(), current.getShadowRadius());
                break;
            case "TextProperty":
                // For this name the whole LabelStyle objects are sent rather than a single field.
                changeNotifier.firePropertyChange(property, original, current);
                break;
            default:
                break;
        }
    }

    public void setLabelColors(int[] colors) {
        // Every setter copies current into original before changing anything. With border size
        // 2.0, setBorderSize(3.5) then fires BorderSize with 2.0 as old and 3.5 as new. Copying
        // after the change would make old and new equal.
        original.copyFrom(current);
        current.setLabelColors(colors);
        // Listeners receive the name LabelColor, singular, not the setter's plural form.
        firePropertyChanged("LabelColor");
    }

    public void setLabelOpacity(int i) {
        original.copyFrom(current);
        current.setLabelOpacity(i);
        firePropertyChanged("LabelOpacity");
    }

    public void setLabelPadding(float[] padding) {
        original.copyFrom(current);
        current.setLabelPadding(padding);
        firePropertyChanged("LabelPadding");
    }

    public void setLabelType(int i) {
        original.copyFrom(current);
        current.setLabelType(i);
        firePropertyChanged("LabelType");
    }

    public void setLetterSpace(float f) {
        original.copyFrom(current);
        current.setLetterSpace(f);
        firePropertyChanged("LetterSpace");
    }

    public void setLineSpace(float f) {
        original.copyFrom(current);
        current.setLineSpace(f);
        firePropertyChanged("LineSpace");
    }

    public void setOpacity(int i) {
        original.copyFrom(current);
        current.setOpacity(i);
        firePropertyChanged("Opacity");
    }

    public void setShadowColor(int i) {
        original.copyFrom(current);
        current.setShadowColor(i);
        firePropertyChanged("ShadowColor");
    }

    public void setShadowDx(float f) {
        original.copyFrom(current);
        current.setShadowDx(f);
        firePropertyChanged("ShadowDx");
    }

    public void setShadowDy(float f) {
        original.copyFrom(current);
        current.setShadowDy(f);
        firePropertyChanged("ShadowDy");
    }

    public void setShadowRadius(float f) {
        original.copyFrom(current);
        current.setShadowRadius(f);
        firePropertyChanged("ShadowRadius");
    }

    public void setTextColors(int[] colors) {
        original.copyFrom(current);
        current.setTextColors(colors);
        // Fired as TextColor, singular, to match the case in firePropertyChanged.
        firePropertyChanged("TextColor");
    }

    public void setTextOpacity(int i) {
        original.copyFrom(current);
        current.setTextOpacity(i);
        firePropertyChanged("TextOpacity");
    }

    /**
     * With no listener registered, a setter still updates both current and original.
     */
    public void addListener(PropertyChangeListener propertyChangeListener) {
        changeNotifier.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * The copy wraps current.clone() in a new model, which builds its own notifier, so this
     * model's listeners are not carried over.
     */
    @Override
    public LabelStyleModel clone() throws CloneNotSupportedException {
        return new LabelStyleModel((LabelStyle) current.clone());
    }

    public int getBorderColor() {
        return current.getBorderColor();
    }

    public float getBorderSize() {
        return current.getBorderSize();
    }

    /**
     * Two models are equal when their current styles are equal; original and the listeners play no
     * part.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LabelStyleModel)) {
            return false;
        }
        return current.equals(((LabelStyleModel) other).current);
    }

    /**
     * Hashes current alone, consistent with equals.
     */
    @Override
    public int hashCode() {
        return current.hashCode();
    }

    public int[] getLabelColors() {
        return current.getLabelColors();
    }

    public int getLabelOpacity() {
        return current.getLabelOpacity();
    }

    public int getLabelType() {
        return current.getLabelType();
    }

    public float getLetterSpace() {
        return current.getLetterSpace();
    }

    public float getLineSpace() {
        return current.getLineSpace();
    }

    public int getOpacity() {
        return current.getOpacity();
    }

    public int getShadowColor() {
        return current.getShadowColor();
    }

    public float getShadowDx() {
        return current.getShadowDx();
    }

    public float getShadowDy() {
        return current.getShadowDy();
    }

    public float getShadowRadius() {
        return current.getShadowRadius();
    }

    public int[] getTextColors() {
        return current.getTextColors();
    }

    public int getTextOpacity() {
        return current.getTextOpacity();
    }

    public boolean isTextShown() {
        return current.isTextShown();
    }

    public void removeListener(PropertyChangeListener propertyChangeListener) {
        changeNotifier.removePropertyChangeListener(propertyChangeListener);
    }

    public void setAngle(int i) {
        original.copyFrom(current);
        current.setAngle(i);
        firePropertyChanged("Angle");
    }

    public void setBorderColor(int i) {
        original.copyFrom(current);
        current.setBorderColor(i);
        firePropertyChanged("BorderColor");
    }

    public void setBorderSize(float f) {
        original.copyFrom(current);
        current.setBorderSize(f);
        firePropertyChanged("BorderSize");
    }
}
