package unnamed;

import com.jalralin.graphicproc.graphicsitems.StickerItem;

import java.util.List;

/** The texts, stickers and animated stickers of a project, as a draft or an undo state keeps them. */
public class GraphicItemInfo {
    public List<TextItem> mTextItems;
    public List<StickerItem> mStickerItems;
    public List<EmojiItem> mAnimationItems;
}
