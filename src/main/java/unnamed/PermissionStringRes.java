package unnamed;

public final class PermissionStringRes {
    public static final int permissionMediaImages = R.string.permission_media_images;
    public static final int permissionMediaVideo = R.string.permission_media_video;
    public static final int permissionMediaAudio = R.string.permission_media_audio;
    public static final int permissionStorage = R.string.permission_storage;
    public static final int startTitle = R.string.save_start_title;
    public static final int savedPathFormat = R.string.save_saved_path_format;
    public static final int endText = R.string.save_end_text;
    public static final int borderTitle = R.string.border_title;
    public static final int image_label = R.string.image_label;
    public static final int no_file_found = R.string.no_file_found;
    public static final int no_video_found = R.string.no_video_found;
    public static final int photo = R.string.photo;
    public static final int pick_file_failed = R.string.pick_file_failed;
    public static final int pick_video_failed = R.string.pick_video_failed;
    public static final int recent = R.string.recent;
    public static final int resolution_too_low = R.string.resolution_too_low;
    public static final int selected = R.string.selected;
    public static final int selection_suffix = R.string.selection_suffix;
    public static final int unsupported_audio = R.string.unsupported_audio;
    public static final int unsupported_image = R.string.unsupported_image;
    public static final int unsupported_video = R.string.unsupported_video;
    public static final int video = R.string.video;
    public static final int video_label = R.string.video_label;
}
