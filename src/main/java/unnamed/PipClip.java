package unnamed;

// SKELETON-A: being written by area A
public class PipClip extends PipMaskItem {
    public PipClip(android.content.Context context, PipMaskItem item) { super(context); }
}
