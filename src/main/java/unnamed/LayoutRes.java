/*
 * Gathers layout resource IDs under readable names, each copied from the generated R.layout class.
 * The one exception, layoutId, is a raw integer set in the static initializer.
 */
package unnamed;

public final class LayoutRes {
   public static final int layoutId;

   static {
      // Because it is assigned here rather than at its declaration, layoutId is not a compile-time
      // constant: it can't be a switch case label and is read at run time rather than inlined.
      layoutId = 2131558401;
   }

   public static final int floating_face_cam = R.layout.floating_face_cam;
   public static final int videoSpeedFragment = R.layout.fragment_video_speed;
   public static final int fragment_video_swap = R.layout.fragment_video_swap;
   public static final int editor_surface_view = R.layout.editor_surface_view;
   public static final int directory_list_layout = R.layout.directory_list_layout;
   public static final int item_directory_layout = R.layout.item_directory_layout;
   public static final int activity_picker = R.layout.activity_picker;
   public static final int item_folder = R.layout.item_folder;
   public static final int item_image = R.layout.item_image;
   public static final int item_audio = R.layout.item_audio;
   public static final int item_video = R.layout.item_video;
   public static final int item_video_multi = R.layout.item_video_multi;
   public static final int item_selected_media = R.layout.item_selected_media;
   public static final int fragment_video_trim_pip_layout = R.layout.fragment_video_trim_pip_layout;
   public static final int item_trim_tab_layout = R.layout.item_trim_tab_layout;
   public static final int fragment_transition = R.layout.fragment_transition;
   public static final int item_ad_header_layout = R.layout.item_ad_header_layout;
}
