/*
 * Shows a four-column grid of photo paths from a PhotoAdapter, lets the user add a photo through
 * an external image picker, and lets them drag a photo onto the add area, which becomes a delete
 * area during the drag. ItemTouchHelper drives the drag callbacks: onDragStarted restyles the
 * area, onItemDragged vibrates when the drag crosses mThreshold, and onItemReleased restores the
 * style and removes the entry if it was dropped past that threshold. Picked images come back
 * through onActivityResult, where they are added to the adapter and opened. onCreateView runs
 * setupRecycler, which assigns the view fields every callback uses, so no callback may run before
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

public class PhotoPickerFragment extends Fragment implements ItemDragCallback.Listener, PhotoAdapter.OnPhotoClickListener{

    private View rootView;
    /**
     * Request code passed on picker launches; onActivityResult handles only results carrying it.
     */
    private static final int INTENT_CODE_ADD_COLOR_IMG = 22331;
    PhotoAdapter photoAdapter;
    private Vibrator vibrator;
    /**
     * 是否震动过
     */
    private boolean mVibrated;
    /**
     * Screen Y from which a dragged item counts as dropped on the delete area
     */
    private int mThreshold;
    private View addPhotoView;
    private ImageView iconView;
    private TextView hintText;

    /**
     * Binds the grid to an adapter built from a JSON string saved in preferences under a fixed
     * key, then attaches the drag helper; rootView must already be inflated.
     */
    private void setupRecycler() {
        RecyclerView recyclerView = rootView.findViewById(ResIds.photo_list);
        addPhotoView = rootView.findViewById(ResIds.add_photo_area);
        iconView = rootView.findViewById(ResIds.add_photo_icon);
        hintText = rootView.findViewById(ResIds.add_photo_hint);
        String jsonStr = AppPrefs.getString("pc961UKdf", null);
        photoAdapter = new PhotoAdapter(getActivity(), this, addPhotoView, jsonStr, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(photoAdapter);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // onItemDragged subtracts the same 45dp when it computes mThreshold.
        lp.bottomMargin = PixelUtils.dpToPx(EditorContext.getContext(), 45f);
        recyclerView.setLayoutParams(lp);

        // ItemTouchHelper reports drag events through ItemDragCallback to this fragment's Listener
        // methods.
        ItemDragCallback callback = new ItemDragCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // Try the preferred picker, then the default one, then ACTION_GET_CONTENT.
    private void launchImagePicker(int recordCode) {
        // trySource stays 1 until a startActivityForResult call returns without throwing; 0 then
        // skips the later fallbacks.
        int trySource = 1;
        boolean isSamsung = AppPrefs.isPickerFlagSet();
        if (isSamsung) {
            try {
                Intent intent = PickIntentFactory.create(getActivity(), "image/*", isSamsung);
                startActivityForResult(intent, recordCode);
                trySource = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trySource != 0) {
            try {
                Intent intent = PickIntentFactory.create(getActivity(), "image/*", false);
                startActivityForResult(intent, recordCode);
                trySource = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trySource != 0) {
            try {
                launchGetContent(recordCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared after every call, whichever picker was launched or none, so the
        // flagged picker is tried only once per setting.
        AppPrefs.setPickerFlag(false);
    }

    private void launchGetContent(int recordCode) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");
        // If no app can handle ACTION_GET_CONTENT, nothing is launched and no result will arrive.
        if (getContentIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(getContentIntent, recordCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_photo_picker, container, false);
        setupRecycler();
        return rootView;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false for every move means this fragment applies no reordering.
        return false;
    }

    @Override
    public void onItemReleased(int x, int y) {
        if (photoAdapter != null){
            // x is used as the index into the path list; x > 0 means index 0 is never removed, and
            // an out-of-range x leaves everything unchanged, delete styling included.
            if (x > 0 && x < photoAdapter.getPhotoPaths().size()){
                // The delete styling from onDragStarted is undone before the threshold check, so
                // any in-range release restores it.
                addPhotoView.setBackground(getResources().getDrawable(Drawables.add_photo_area_bg));
                iconView.setVisibility(View.GONE);
                hintText.setTextColor(getResources().getColor(Colors.add_photo_hint_text));
                hintText.setText(getString(ColorDefaults.add_photo_text));
                // Released above mThreshold, the photo stays. Example: with paths [p0, a, b],
                // releasing x=2 at or below the threshold removes b, leaving size 2.
                if (y < mThreshold) {
                    return;
                }
                photoAdapter.getPhotoPaths().remove(x);
                photoAdapter.notifyDataSetChanged();
                // With one entry left the area is hidden; removing a from [p0, a] leaves size 1.
                if (photoAdapter.getPhotoPaths().size() == 1) {
                    addPhotoView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onItemLongPress(int position) {
        return false;
    }

    @Override
    public void onItemDragged(int i) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A value of 0 means not yet measured, so the area's screen position is read on the first
        // drag and cached: its top Y minus 45dp minus the status bar height.
        if (mThreshold == 0) {
            int[] location = new int[2];
            addPhotoView.getLocationOnScreen(location);
            mThreshold = location[1] - PixelUtils.dpToPx(getActivity(), 45f) -
                    PixelUtils.getStatusBarHeight(getActivity().getResources());
        }
        // Moving above the threshold resets the flag, so crossing back into the area vibrates
        // again.
        if (i < mThreshold) {
            mVibrated = false;
            return;
        }
        // The vibrator is fetched once and reused.
        if (vibrator == null) {
            vibrator = (Vibrator) EditorContext.getContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
        }
        // Vibrates for 100ms only on the first event past the threshold in each crossing.
        if (!mVibrated) {
            vibrator.vibrate(100);
            mVibrated = true;
        }
    }

    @Override
    public void onPhotoClick(int position) {

        if (photoAdapter == null){
            return;
        }
        List<String> pathList = photoAdapter.getPhotoPaths();
        // Position 0 with an empty path opens the picker; any other position opens its file only
        // if AppContext.isFileValid accepts the path.
        if (position == 0 && TextUtils.isEmpty(pathList.get(0))) {
            launchImagePicker(INTENT_CODE_ADD_COLOR_IMG);
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String path = pathList.get(position);
            if (!AppContext.isFileValid(path)) {
                return;
            }
            openImage(path);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoAdapter != null) {
            // Lets the adapter release its resources whenever the fragment pauses.
            photoAdapter.release();
        }
    }

    @Override
    public void onDragStarted() {
        // Switches the add area to its delete look for the drag; onItemReleased switches it back.
        addPhotoView.setBackgroundColor(getResources().getColor(Colors.delete_area_bg));
        iconView.setVisibility(View.VISIBLE);
        hintText.setTextColor(Color.WHITE);
        hintText.setText(getString(ColorDefaults.drag_delete_hint));
    }

    public void openImage(String path) {
        // The path becomes a file Uri, wrapped in an OpenImageEvent and passed to md0.c().j.
        Uri uri = Uri.fromFile(new File(path));
        md0.c().j(new OpenImageEvent(uri));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code with data is handled; anything else goes
        // straight to super.
        if (requestCode == INTENT_CODE_ADD_COLOR_IMG && resultCode == Activity.RESULT_OK && data != null) {
            // Any Exception or OutOfMemoryError while resolving, checking or adding the image is
            // swallowed, and the result then falls through to super.
            try {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    String sourcePath = ColorUtils.getPathFromUri(getActivity(), imageUri);
                    if (StorageUtils.isValidImage(sourcePath, false)) {
                        if (photoAdapter != null) {
                            photoAdapter.addPhoto(sourcePath);
                        }
                        // The area may have been hidden when one entry was left, so adding a photo
                        // shows it again.
                        if (addPhotoView.getVisibility() == View.GONE) {
                            addPhotoView.setVisibility(View.VISIBLE);
                        }
                        openImage(sourcePath);
                        // Returning here skips super once the image has been added and opened.
                        return;
                    }
                }
            } catch (OutOfMemoryError ignored) {
            } catch (Exception ignored) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
