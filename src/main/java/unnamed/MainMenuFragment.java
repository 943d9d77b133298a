package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * The photo editor's first menu (ImageEditPresenter shows it when the screen opens): each entry
 * goes to the presenter as a BundleHolder with its action id (6 tools, 9 crop, 14 rotate,
 * 161 brush); Ratio opens the ratio and fit panel over the picture.
 */
public class MainMenuFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_main_menu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindAction(view, R.id.image_menu_tools, 6);
        bindAction(view, R.id.image_menu_crop, 9);
        bindAction(view, R.id.image_menu_rotate, 14);
        bindAction(view, R.id.image_menu_brush, 161);
        view.findViewById(R.id.image_menu_ratio).setOnClickListener(v -> {
            if (getActivity() instanceof ImageEditView) {
                ((ImageEditView) getActivity()).showMenu(ImagePositionFragment.class, null, true);
            }
        });
    }

    private void bindAction(View root, int viewId, int actionId) {
        root.findViewById(viewId).setOnClickListener(v -> EventHub.getInstance().post(new BundleHolder(actionId)));
    }
}
