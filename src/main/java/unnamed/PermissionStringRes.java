package unnamed;

public final class PermissionStringRes {
    public static final int permissionMediaImages = R.string.permission_media_images;
    public static final int permissionMediaVideo = R.string.permission_media_video;
    public static final int permissionMediaAudio = R.string.permission_media_audio;
    public static final int permissionStorage = R.string.permission_storage;
}
