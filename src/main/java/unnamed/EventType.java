package unnamed;

/**
 * The kinds of edit the undo history records. BackForwardManager decides by range what a state
 * holds and what undo restores, so the order of the values matters: OPEN_VIDEO is the project as
 * opened; DELETE to CROP change the main-track clips (SPEED and REVERSE to CROP with their timing);
 * ADD_MUSIC to UPDATE the audio tracks; DELETE_EFFECT to ADD_EFFECT the effects; ITEM_FIRST to
 * ADD_STICKER stickers; a0 to TEXT texts; PIP_ANIMATION to LOOP_TEXT_ANIMATION the animations of
 * pictures in picture, stickers and texts; PIP to J0 pictures in picture. The letters left are
 * kinds that nothing records and whose edit the code does not show. The names after the values
 * are further names that panels record a kind under.
 */
public final class EventType {
    public static final int a = 0;
    public static final int OPEN_VIDEO = 1;
    public static final int DELETE = 2;
    public static final int CANVAS_FILL = 3;
    /** Main-track clips reordered (labelled Move; MOVE is the audio tracks' move). */
    public static final int CLIP_MOVE = 4;
    public static final int VIDEO_POSITION = 5;
    public static final int TRIM = 6;
    public static final int IMAGE_DURATION = 7;
    public static final int SPLIT = 8;
    public static final int CANVAS_RATIO = 9;
    public static final int COPY = 10;
    public static final int REPLACE_VIDEO = 11;
    public static final int VOLUME = 12;
    public static final int VIDEO_BACKGROUND = 13;
    public static final int ROTATE = 14;
    public static final int FILTER = 15;
    public static final int FLIP = 16;
    public static final int SPEED = 17;
    public static final int REVERSE = 18;
    public static final int FREEZE_FRAME = 19;
    public static final int OPACITY = 20;
    public static final int CROP = 21;
    public static final int ADD_MUSIC = 22;
    /** Audio-track edits (their undo states hold the audio clips). */
    public static final int AUDIO_SPLIT = 23;
    public static final int AUDIO_EDIT = 24;
    public static final int AUDIO_MOVE = 25;
    public static final int AUDIO_COPY = 26;
    public static final int AUDIO_DELETE = 27;
    public static final int AUDIO_RECORD = 28;
    public static final int ADD_CLIP = 29;
    public static final int ADD_SOUND = 30;
    public static final int UPDATE = 31;
    public static final int DELETE_EFFECT = 32;
    public static final int REPLACE_EFFECT = 33;
    public static final int EDIT_EFFECT = 34;
    public static final int J = 35;
    public static final int ADJUST_EFFECT = 36;
    public static final int L = 37;
    public static final int M = 38;
    public static final int SPLIT_EFFECT = 39;
    public static final int VOLUME_EFFECT = 40;
    public static final int P = 41;
    public static final int ADD_EFFECT = 42;
    public static final int ITEM_FIRST = 43;
    public static final int SPLIT_STICKER = 44;
    public static final int EDIT_STICKER = 45;
    public static final int COPY_STICKER = 46;
    public static final int RESIZE_STICKER = 47;
    public static final int W = 48;
    public static final int X = 49;
    public static final int STICKER = 50;
    public static final int ADD_STICKER = 51;
    public static final int a0 = 52;
    public static final int SPLIT_TEXT = 53;
    public static final int EDIT_TEXT = 54;
    public static final int COPY_TEXT = 55;
    public static final int RESIZE_TEXT = 56;
    public static final int f0 = 57;
    public static final int g0 = 58;
    public static final int TEXT_APPLY = 59;
    public static final int TEXT = 60;
    public static final int PIP_ANIMATION = 61;
    public static final int EDIT_PIP_ANIMATION = 62;
    public static final int LOOP_PIP_ANIMATION = 63;
    public static final int STICKER_ANIMATION = 64;
    public static final int EDIT_STICKER_ANIMATION = 65;
    public static final int LOOP_STICKER_ANIMATION = 66;
    public static final int TEXT_ANIMATION = 67;
    public static final int EDIT_TEXT_ANIMATION = 68;
    public static final int LOOP_TEXT_ANIMATION = 69;
    public static final int PIP = 70;
    public static final int TRIM_PIP = 71;
    public static final int u0 = 72;
    public static final int SPLIT_PIP = 73;
    public static final int EDIT_PIP = 74;
    public static final int COPY_PIP = 75;
    public static final int y0 = 76;
    public static final int z0 = 77;
    public static final int DUPLICATE_PIP = 78;
    public static final int FLIP_PIP = 79;
    public static final int VOLUME_PIP = 80;
    public static final int OPACITY_PIP = 81;
    public static final int MASK_PIP = 82;
    public static final int DELETE_PIP = 83;
    public static final int KEYFRAME_PIP = 84;
    public static final int H0 = 85;
    public static final int I0 = 86;
    public static final int J0 = 87;

    public static final int CANVAS_FIT = CANVAS_FILL;
    /** A transition between two main-track clips (labelled as an edit, like a photo's duration). */
    public static final int TRANSITION = IMAGE_DURATION;
    /** Clips added to the main track with "+": undone as a copy is, by the main-track clips alone (ADD_CLIP is the audio tracks'). */
    public static final int INSERT_CLIP = COPY;
    public static final int REPLACE_CLIP = REPLACE_VIDEO;
    public static final int EDIT = AUDIO_EDIT;
    public static final int MOVE = AUDIO_MOVE;
    public static final int FLIP_STICKER = EDIT_STICKER;
    public static final int MIRROR_STICKER = EDIT_STICKER;
    public static final int KEYFRAME_STICKER = EDIT_STICKER;
    public static final int OPACITY_STICKER = STICKER;
    public static final int FLIP_TEXT = EDIT_TEXT;
    public static final int MIRROR_TEXT = EDIT_TEXT;
    public static final int KEYFRAME_TEXT = EDIT_TEXT;
    public static final int TEXT_CANCEL = TEXT_APPLY;
    public static final int OPACITY_TEXT = TEXT_APPLY;

    private EventType() {
    }
}
