package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

/**
 * The page type of the material tabs (BaseMaterialFragment's default pages): a grid whose taps go
 * to the hosting material panel (an AdapterView.OnItemClickListener).
 */
public class MaterialPageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(4);
        if (getParentFragment() instanceof android.widget.AdapterView.OnItemClickListener) {
            grid.setOnItemClickListener((android.widget.AdapterView.OnItemClickListener) getParentFragment());
        }
        return grid;
    }
}
