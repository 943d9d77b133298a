package unnamed;

/** Posted when a locked sticker pack's download was asked for; itemType is the pack's type. */
public class StickerUnlockEvent {
    public final String itemType;

    public StickerUnlockEvent(String itemType) {
        this.itemType = itemType;
    }
}
