package unnamed;

public final class LayoutRes {
   /**
    * Set in a static block, so it is not a compile-time constant and is not inlined at use sites.
    */
   public static final int layoutId;

   static {
      layoutId = 2131558401;
   }

   public static final int floating_face_cam = R.layout.floating_face_cam;
   public static final int videoSpeedFragment = R.layout.fragment_video_speed;
   public static final int fragment_video_swap = R.layout.fragment_video_swap;
   public static final int editor_surface_view = R.layout.editor_surface_view;
}
