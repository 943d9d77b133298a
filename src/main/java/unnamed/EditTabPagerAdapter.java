/*
 * Backs a tab pager of five editing screens. Each position picks a title from string resources and
 * a fragment class, both by the same index, so the two lists must keep the same order and length.
 * getItem creates a new fragment whose arguments are the tab position and the edited item's index,
 * and records it by position for getCachedFragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditTabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    //定义标签标题列表
    private List<String> titles;
    //定义编辑模块类列表
    private List<Class<?>> fragmentClasses = Arrays.asList(
            VideoEditFragment.class,
            ImageEditFragment.class,
            ItemColorFragment.class,
            ColorSelectFragment.class,
            EditOptionsFragment.class
    );
    //定义当前编辑的素材索引
    private int selectedIndex;
    //定义缓存的编辑模块类
    private final Map<Integer, Fragment> fragmentCache = new HashMap<>();
    //定义上下文对象
    private Context context;


    public EditTabPagerAdapter(Context context, FragmentManager fm, int selectedIndex) {
        super(fm);
        this.context = context;
        this.selectedIndex = selectedIndex;

        //初始化标签标题列表
        titles = Arrays.asList(
                StringUtils.normalize(context.getString(R.string.tab_video_edit)),
                StringUtils.normalize(this.context.getString(R.string.tab_image_edit)),
                StringUtils.normalize(this.context.getString(R.string.tab_item_color)),
                StringUtils.normalize(this.context.getString(R.string.tab_color_select)),
                StringUtils.normalize(this.context.getString(R.string.tab_edit_options))
        );
    }

    /**
     * The count comes from the class list; getPageTitle indexes titles with the same positions.
     */
    @Override
    public int getCount() {
        //返回编辑模块的个数
        return fragmentClasses.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        //返回指定位置的标题
        return titles.get(position);
    }


    /**
     * Any exception while restoring saved pager state is printed and swallowed, and the pager goes
     * on with whatever state was applied before the failure.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取指定位置的Fragment
    @Override
    public Fragment getItem(int position) {
        // 创建Bundle对象
        Bundle bundle = BundleBuilder.builder()
                // 将Tab位置放入Bundle中
                .putInt("Key.Tab.Position", position)
                // 将选中素材的索引放入Bundle中
                .putInt("Key.Selected.Item.Index", selectedIndex)
                .build();
        // 实例化Fragment
        Fragment fragment = Fragment.instantiate(context, fragmentClasses.get(position).getName(), bundle);
        // 将Fragment放入缓存中 - 保存Fragment实例到缓存，以便后续使用
        fragmentCache.put(position, fragment);
        // 返回实例化后的Fragment
        return fragment;
    }
    //根据IndexPosition获取编辑类对象
    public Fragment getCachedFragment(int position) {
        // Returns null for a position getItem has not built in this adapter. FragmentPagerAdapter
        // skips getItem when the FragmentManager already holds that fragment, for example after
        // restoration, so those fragments never appear here.
        return fragmentCache.get(position);
    }
}
