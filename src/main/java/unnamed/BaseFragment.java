package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.instashot.BaseResultActivity;

/**
 * 基类Fragment 用于管理Fragment的声明周期
 */

public abstract class BaseFragment extends Fragment implements BackPressHandler, ScreenInfoHolder.Listener,
        pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    protected EventHub eventBus = EventHub.getInstance();

    protected AppCompatActivity activity;

    protected Context appContext;

    protected ToolbarViewModel viewModel;

    // The host's shared panel state (ActivityViewModel), under the two names the panels use.
    protected ActivityViewModel editState;
    protected ActivityViewModel viewStates;
    protected ActivityViewModel uiState;

    // The panels read the host and its context under these names too; onAttach sets them all.
    protected AppCompatActivity mActivity;
    protected AppCompatActivity hostActivity;
    protected AppCompatActivity fragmentActivity;
    protected Context context;
    protected Context mContext;

    @Deprecated
    public ViewPager getViewPager() {
        return null;
    }

    public BaseFragment() {
        Context c = AppContext.getContext();
        // The locale is fixed at construction, so a language change only applies to fragments
        // created afterwards.
        appContext = LocaleContext.wrap(c, AppUtils.getLocaleByIndex(c, UiPreferences.getLanguage(c)));
    }

    // The panels name their tag and layout under several names; each falls back to the next.
    protected String getLogTag() {
        return getFragmentTag();
    }

    protected String getFragmentTag() {
        return getPageTag();
    }

    /** The tag some panels log under (their own name by default). */
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    protected String getPageTag() {
        return getClass().getSimpleName();
    }

    public boolean hasToolbar() {
        return false;
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    // 返回键交给子 Fragment 或 ViewPager 中的页面处理
    @Override
    public boolean interceptBackPressed() {
        // The panel's own Back handling (onBackPressed, handleBackPress) comes first. A toolbar
        // fragment consumes Back itself; otherwise the ViewPager, when present, or the child
        // fragments decide.
        return onBackPressed() || handleBackPress() || handleBackPressFallback() || hasToolbar() || (getViewPager() == null ? BackHandlerHelper.handleFragmentBackPress(this) : BackHandlerHelper.handleViewPagerBackPress(getViewPager()));
    }

    // Fragment 挂载到 Activity 时调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not an AppCompatActivity makes this cast throw ClassCastException.
        this.activity = (AppCompatActivity) activity;
        mActivity = hostActivity = fragmentActivity = this.activity;
        context = mContext = activity;
        FileLogger.log(getLogTag(), "attach to ImageEditActivity");
    }

    private void registerBus(boolean register) {
        AppCompatActivity activity = this.activity;
        // Fragments hosted by a BaseResultActivity are never registered on the event bus.
        if (activity instanceof BaseResultActivity) {
            return;
        } else if (register) {
            // Passing false does nothing, because no unregistering happens here.
            eventBus.register(activity, this);
        }
    }

    // 完成 Fragment 的加载操作
    // 参数分别为：LayoutInflater、ViewGroup container、Boundle savedInstanceState
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    // view即为onCreateView()方法返回的View对象
    // savedInstanceState与onCreate()方法的参数一致
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FileLogger.log(getLogTag(), "onViewCreated: savedInstanceState=" + savedInstanceState);
        // The view model is fetched only once the view exists, so viewModel stays null before
        // that.
        viewModel = new ViewModelProvider(requireActivity()).get(ToolbarViewModel.class);
        editState = viewStates = uiState = new ViewModelProvider(requireActivity()).get(ActivityViewModel.class);

        registerBus(true);
        onScreenInfo(ScreenInfoHolder.read(requireActivity()));
    }

    // View即将被销毁的时候调用
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileLogger.log(getLogTag(), "onDestroyView");
    }

    // fragment销毁时调用该方法
    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.log(getLogTag(), "onDestroy");
    }

    @Override
    public void onScreenInfo(ScreenInfoHolder.NotchInfo info) {
        setNotchInfo(info);
    }

    /** The screen's notch, handed on when the view is created; panels that lay out around it override this. */
    public void setNotchInfo(ScreenInfoHolder.NotchInfo info) {
    }

    public Bundle getArgs() {
        return getArguments();
    }

    public boolean isActive() {
        return isAdded() && !isRemoving() && !isDetached();
    }

    /** Told the class of the panel this one was opened from. */
    public void onAttachedTo(Class<?> parentFragment) {
    }

    /** A panel's Back: true when it handled it (closed or applied itself). */
    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPress() {
        return false;
    }

    /** The panel's last own Back handling, before the toolbar and the child fragments. */
    public boolean handleBackPressFallback() {
        return false;
    }

    public void showFragment(Class fragment) {
        FragmentUtils.showFragment(activity, fragment);
    }

    public void removeFragment(Class fragment) {
        FragmentUtils.removeFragment(activity, fragment);
    }

    public boolean isShowing(Class fragment) {
        return FragmentUtils.hasFragment(activity, fragment);
    }

    /** Closes the panel of the given class. */
    public void showDialog(Class fragment) {
        FragmentUtils.removeFragment(activity, fragment);
    }

    /** Closes this panel (or the panel of the given class) in the host. */
    public void closeFragment(Class fragment) {
        FragmentUtils.removeFragment(activity, fragment);
    }

    /** The host's context, or the locale context while the panel is detached. */
    public Context getHostContext() {
        return activity != null ? activity : appContext;
    }

    /** The panel's root view (null before onCreateView and after onDestroyView). */
    public View getContentView() {
        return getView();
    }

    /** The hosting activity (null while detached). */
    public AppCompatActivity getHostActivity() {
        return activity;
    }

    // Runtime permissions (EasyPermissions): results reach the panel's callbacks and its
    // @AfterPermissionGranted method.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, java.util.List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, java.util.List<String> perms) {
    }

    /** The panel is attached and not on its way out. */
    public boolean isFragmentActive() {
        return isAdded() && !isRemoving() && !isDetached();
    }

    /** What a result message's button does: it closes this panel. */
    protected com.jalralin.utils.AbstractClickWrapper getResultCallback() {
        return new com.jalralin.utils.AbstractClickWrapper() {
            @Override
            public void onRelease() {
                removeFragment(BaseFragment.this.getClass());
            }
        };
    }
}
