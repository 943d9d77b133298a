/*
 * Binds the menu to whichever item GraphicsManager reports as selected when the view is created,
 * and keeps it in a field that the flip, delete and teardown steps all share. Each change to the
 * item asks the hosting ImageEditView to render again. Done sets a flag before popping the back
 * stack, and onDestroyView reads that flag to decide whether an untouched text is thrown away.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * The photo editor's menu for the selected overlay (a text or sticker over the picture): a text
 * takes its words from the field, Flip mirrors the overlay, Delete removes it, Done closes the menu.
 * While it shows, ImageEditPresenter leaves re-editing and container resizes alone.
 */
public class OverlayMenuFragment extends BaseFragment {

    private GraphicItem item;
    private boolean done;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_overlay_menu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GraphicsManager manager = GraphicsManager.getInstance(requireContext());
        // The item is read only once here, so a selection made later is not followed.
        item = manager.getSelectedItem();
        EditText textField = view.findViewById(R.id.overlay_menu_text);
        if (item instanceof TextItem) {
            TextItem textItem = (TextItem) item;
            textField.setVisibility(View.VISIBLE);
            // The field is filled only when hasCustomText holds, so a text still showing its
            // placeholder starts with an empty field.
            if (com.jalralin.graphicproc.graphicsitems.ItemUtils.hasCustomText(requireContext(), textItem)) {
                textField.setText(textItem.getText());
            }
            textField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field falls back to the placeholder, so the item never holds
                    // empty text. The layout is rebuilt before redrawing so its size fits the new
                    // words.
                    textItem.setText(s.length() > 0 ? s.toString() : TextItem.getPlaceholderText(requireContext()));
                    textItem.rebuildTextLayout();
                    redraw();
                }
            });
        }
        view.findViewById(R.id.overlay_menu_flip).setOnClickListener(v -> {
            if (item != null) {
                item.setHFlip(!item.isHFlip());
                redraw();
            }
        });
        view.findViewById(R.id.overlay_menu_delete).setOnClickListener(v -> {
            if (item != null) {
                manager.removeItem(item);
                // The field is cleared so that onDestroyView neither touches nor removes the
                // deleted item again.
                item = null;
                redraw();
            }
            close();
        });
        view.findViewById(R.id.overlay_menu_done).setOnClickListener(v -> {
            // The flag is set before the pop, so onDestroyView keeps the text even if it has no
            // custom words.
            done = true;
            close();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (item instanceof TextItem) {
            ((TextItem) item).setTextEditing(false);
            // Left without Done (Back), a text that got no words goes with the menu.
            if (!done && !com.jalralin.graphicproc.graphicsitems.ItemUtils.hasCustomText(requireContext(), (TextItem) item)) {
                GraphicsManager.getInstance(requireContext()).removeItem(item);
            }
        }
        redraw();
    }

    private void redraw() {
        if (getActivity() instanceof ImageEditView) {
            ((ImageEditView) getActivity()).requestRender();
        }
    }

    private void close() {
        if (getActivity() != null) {
            // A null activity means the fragment is detached, so there is no back stack to pop.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
