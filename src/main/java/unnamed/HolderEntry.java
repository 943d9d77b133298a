package unnamed;

import com.jalralin.instashot.player.SurfaceHolder;

/**
 * One picture of a preview frame: the surface a clip (main or picture in picture) is decoded
 * into, with the clip, its size, its display scale, its key and the border drawn around a pip.
 * Built by VideoPlaybackController per frame; setters chain.
 */
public class HolderEntry {
    private VideoClip videoClip;
    private SurfaceHolder holder;
    private int width;
    private int height;
    private float scale = 1f;
    private Object key;
    private BorderController borderDrawable;

    public HolderEntry setVideoClip(VideoClip videoClip) {
        this.videoClip = videoClip;
        return this;
    }

    public HolderEntry setSurfaceHolder(SurfaceHolder holder) {
        this.holder = holder;
        return this;
    }

    public HolderEntry setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public HolderEntry setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public HolderEntry setKey(Object key) {
        this.key = key;
        return this;
    }

    public HolderEntry setBorderDrawable(BorderController borderDrawable) {
        this.borderDrawable = borderDrawable;
        return this;
    }

    public VideoClip getVideoClip() {
        return videoClip;
    }

    /** The clip shown (the main clip, or the pip item's clip). */
    public VideoClip getClip() {
        return videoClip;
    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public Object getKey() {
        return key;
    }

    public BorderController getBorderDrawable() {
        return borderDrawable;
    }
}
