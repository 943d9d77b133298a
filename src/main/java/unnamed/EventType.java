package unnamed;

/**
 * The kinds of edit the undo history records. BackForwardManager decides by range what a state
 * holds and what undo restores, so the order of the values matters: b is the project as opened;
 * c to v change the main-track clips (r and s to v with their timing); w to F the audio tracks; G
 * to Q the effects; R to Z stickers; a0 to i0 texts; j0 to r0 the animations of pictures in
 * picture, stickers and texts; s0 to J0 pictures in picture. The named values are the edits the
 * panels record, each the letter of its kind.
 */
public final class EventType {
    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;
    public static final int d = 3;
    public static final int e = 4;
    public static final int f = 5;
    public static final int g = 6;
    public static final int h = 7;
    public static final int i = 8;
    public static final int j = 9;
    public static final int k = 10;
    public static final int l = 11;
    public static final int m = 12;
    public static final int n = 13;
    public static final int o = 14;
    public static final int p = 15;
    public static final int q = 16;
    public static final int r = 17;
    public static final int s = 18;
    public static final int t = 19;
    public static final int u = 20;
    public static final int v = 21;
    public static final int w = 22;
    public static final int x = 23;
    public static final int y = 24;
    public static final int z = 25;
    public static final int A = 26;
    public static final int B = 27;
    public static final int C = 28;
    public static final int D = 29;
    public static final int E = 30;
    public static final int F = 31;
    public static final int G = 32;
    public static final int H = 33;
    public static final int I = 34;
    public static final int J = 35;
    public static final int K = 36;
    public static final int L = 37;
    public static final int M = 38;
    public static final int N = 39;
    public static final int O = 40;
    public static final int P = 41;
    public static final int Q = 42;
    public static final int R = 43;
    public static final int S = 44;
    public static final int T = 45;
    public static final int U = 46;
    public static final int V = 47;
    public static final int W = 48;
    public static final int X = 49;
    public static final int Y = 50;
    public static final int Z = 51;
    public static final int a0 = 52;
    public static final int b0 = 53;
    public static final int c0 = 54;
    public static final int d0 = 55;
    public static final int e0 = 56;
    public static final int f0 = 57;
    public static final int g0 = 58;
    public static final int h0 = 59;
    public static final int i0 = 60;
    public static final int j0 = 61;
    public static final int k0 = 62;
    public static final int l0 = 63;
    public static final int m0 = 64;
    public static final int n0 = 65;
    public static final int o0 = 66;
    public static final int p0 = 67;
    public static final int q0 = 68;
    public static final int r0 = 69;
    public static final int s0 = 70;
    public static final int t0 = 71;
    public static final int u0 = 72;
    public static final int v0 = 73;
    public static final int w0 = 74;
    public static final int x0 = 75;
    public static final int y0 = 76;
    public static final int z0 = 77;
    public static final int A0 = 78;
    public static final int B0 = 79;
    public static final int C0 = 80;
    public static final int D0 = 81;
    public static final int E0 = 82;
    public static final int F0 = 83;
    public static final int G0 = 84;
    public static final int H0 = 85;
    public static final int I0 = 86;
    public static final int J0 = 87;

    public static final int OPEN_VIDEO = b;
    public static final int DELETE = c;
    public static final int CANVAS_FILL = d;
    public static final int CANVAS_FIT = d;
    public static final int VIDEO_POSITION = f;
    public static final int TRIM = g;
    public static final int IMAGE_DURATION = h;
    /** A transition between two main-track clips (labelled as an edit, like a photo's duration). */
    public static final int TRANSITION = h;
    /** Main-track clips reordered (labelled Move; MOVE is the audio tracks' move). */
    public static final int CLIP_MOVE = e;
    public static final int SPLIT = i;
    public static final int CANVAS_RATIO = j;
    public static final int COPY = k;
    /** Clips added to the main track with "+": undone as a copy is, by the main-track clips alone (ADD_CLIP is the audio tracks'). */
    public static final int INSERT_CLIP = k;
    public static final int REPLACE_VIDEO = l;
    public static final int REPLACE_CLIP = l;
    public static final int VOLUME = m;
    public static final int VIDEO_BACKGROUND = n;
    public static final int ROTATE = o;
    public static final int FILTER = p;
    public static final int SPEED = r;
    public static final int FLIP = q;
    public static final int ADD_MUSIC = w;
    public static final int EDIT = y;
    public static final int MOVE = z;
    public static final int AUDIO_RECORD = C;
    public static final int ADD_CLIP = D;
    public static final int ADD_SOUND = E;
    /** Audio-track edits (their undo states hold the audio clips). */
    public static final int AUDIO_SPLIT = x;
    public static final int AUDIO_COPY = A;
    public static final int AUDIO_DELETE = B;
    public static final int AUDIO_EDIT = y;
    public static final int AUDIO_MOVE = z;
    public static final int UPDATE = F;
    public static final int ITEM_FIRST = R;
    public static final int SPLIT_STICKER = S;
    public static final int EDIT_STICKER = T;
    public static final int FLIP_STICKER = T;
    public static final int MIRROR_STICKER = T;
    public static final int KEYFRAME_STICKER = T;
    public static final int COPY_STICKER = U;
    public static final int RESIZE_STICKER = V;
    public static final int STICKER = Y;
    public static final int OPACITY_STICKER = Y;
    public static final int SPLIT_TEXT = b0;
    public static final int EDIT_TEXT = c0;
    public static final int FLIP_TEXT = c0;
    public static final int MIRROR_TEXT = c0;
    public static final int KEYFRAME_TEXT = c0;
    public static final int COPY_TEXT = d0;
    public static final int RESIZE_TEXT = e0;
    public static final int TEXT_APPLY = h0;
    public static final int TEXT_CANCEL = h0;
    public static final int OPACITY_TEXT = h0;
    public static final int TEXT = i0;
    public static final int PIP = s0;

    private EventType() {
    }
}
