package unnamed;

/**
 * A material entry that plays at its own speed (an animated sticker): the factor the added item
 * gets instead of 1.
 */
public class ScaledMaterialItem extends MaterialItem {
    private final double speedFactor;

    public ScaledMaterialItem(String path, double speedFactor) {
        super(path);
        this.speedFactor = speedFactor;
    }

    public double getSpeedFactor() {
        return speedFactor;
    }
}
