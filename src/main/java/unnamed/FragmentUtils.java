package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment 辅助类, 功能包括：
 * <br>1. Fragment 的创建，附加; <br>
 * 2. Fragment 的查询; <br>
 * 3. Fragment 的 BackStack 管理; <br>
 * 4. 进行一些常见 Fragment, 如 dialog 的创建.
 *
 * @see HandlerFragment
 */
public class FragmentUtils {

    /**
     * Custom animations are set before the add or replace call, because they apply only to
     * operations added after them.
     */
    private static void commitFragment(AppCompatActivity activity,
                                       Fragment fragment,
                                       String tag,
                                       int containerId,
                                       int enterAnim,
                                       int exitAnim,
                                       boolean addToBackStack,
                                       boolean replace) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim);
        if (replace) {
            ft.replace(containerId, fragment, tag);
        } else {
            ft.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // An IllegalStateException from ft.commitAllowingStateLoss() is printed and swallowed, so the caller gets no
        // sign of failure.
        try {
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建一个 HandlerFragment
     *
     * @see Fragment
     */
    public static HandlerFragment createFragment(Context context, Class cls, Bundle arguments, Handler handler) {
        // Throws ClassCastException if cls is not a HandlerFragment.
        HandlerFragment fragment = (HandlerFragment) Fragment.instantiate(context, cls.getName(), arguments);
        if (fragment != null) {
            fragment.setArguments(arguments);
            fragment.setHandler(handler);
        }
        return fragment;
    }

    /**
     * 添加一个Fragment
     *
     * @param activity    activity 必填
     * @param cls         Fragment 必填
     * @param enterAnim   进入动画
     * @param exitAnim    退出动画
     * @param containerId Fragment容器
     */
    public static Fragment addFragment(AppCompatActivity activity,
                                       Class cls,
                                       int enterAnim, int exitAnim,
                                       int containerId,
                                       Bundle arguments,
                                       boolean addToBackStack,
                                       boolean replace) {
        // The tag is cls.getName(), which is the tag findFragment and popBackStackByClass look up.
        Fragment fragment = Fragment.instantiate(activity.getApplicationContext(), cls.getName(), arguments);
        if (fragment != null) {
            fragment.setArguments(arguments);
            commitFragment(activity, fragment, cls.getName(), containerId, enterAnim, exitAnim, addToBackStack, replace);
        }
        return fragment;
    }

    public static Fragment addFragmentWithDefaults(AppCompatActivity activity,
                                                   Class cls,
                                                   Bundle arguments,
                                                   boolean addToBackStack) {
        // Uses the same animation for enter and exit, the default container, and adds rather than
        // replaces.
        return addFragment(activity, cls, AnimRes.DEFAULT, AnimRes.DEFAULT, IdRes.FRAGMENT_CONTAINER, arguments, addToBackStack, false);
    }

    public static int getBackStackCount(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * 在activity中查询特定的Fragment
     */
    public static Fragment findFragment(FragmentActivity activity, Class cls) {
        // Finds only fragments tagged with the class name. A fragment for which isRemoving() is true is
        // treated as absent.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
        if (fragment != null && !fragment.isRemoving()) {
            return fragment;
        }
        return null;
    }

    public static Fragment findFragmentByTag(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && !fragment.isRemoving()) {
            return fragment;
        }
        return null;
    }

    /**
     * 按类名在 FragmentManager 中查找 Fragment
     */
    public static Fragment findVisibleFragment(FragmentManager fm, Class cls) {
        // Matches the runtime class name exactly, so subclasses do not match and tags are ignored.
        // The first match in list order wins.
        List<Fragment> fragments = fm.getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && !fragment.isRemoving() &&
                        fragment.getClass().getName().equals(cls.getName())) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * 弹出fragment
     */
    public static void popBackStackImmediate(AppCompatActivity activity) {
        try {
            // Any exception is printed and swallowed.
            activity.getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pop the back stack once if a fragment with the given tag exists
     */
    public static void popBackStackByTag(AppCompatActivity activity, String tag) {
        // A null activity or an empty tag makes this a no-op.
        if (activity == null || TextUtils.isEmpty(tag)) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        if (targetFragment == null) {
            return;
        }
        try {
            // The tag only gates the call. popBackStackImmediate() takes no tag, so it acts the same whichever
            // fragment was found.
            fragmentManager.popBackStackImmediate();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pop the back stack once if a fragment tagged with the class name exists
     */
    public static void popBackStackByClass(FragmentActivity activity, Class cls) {
        if (activity == null || cls == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment targetFragment = fragmentManager.findFragmentByTag(cls.getName());
        if (targetFragment == null) {
            return;
        }
        try {
            fragmentManager.popBackStackImmediate();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建一个CommonDialogFragment
     */
    public static CommonDialogFragment createDialogFragment(AppCompatActivity activity) {
        try {
            // On any failure the exception is printed and null is returned.
            CommonDialogFragment dialogFragment = (CommonDialogFragment) Fragment.instantiate(activity, CommonDialogFragment.class.getName());
            dialogFragment.show(activity.getSupportFragmentManager(), CommonDialogFragment.class.getName());
            return dialogFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建并显示对话框
     */
    public static DialogFragment showInfoDialog(AppCompatActivity activity) {
        DialogFragment dialog = new InfoDialogFragment();
        try {
            // The dialog is returned even if show() threw.
            dialog.show(activity.getSupportFragmentManager(), InfoDialogFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 创建并显示对话框，使用 InfoDialogFragment 的类名作为 tag
     */
    public static DialogFragment showAltInfoDialog(AppCompatActivity activity) {
        DialogFragment dialog = new AltInfoDialogFragment();
        try {
            // Both dialog methods use one tag, so a lookup by that tag cannot tell which dialog
            // was shown.
            dialog.show(activity.getSupportFragmentManager(), InfoDialogFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static boolean hasFragment(FragmentActivity activity, Class cls) {
        return activity != null && findFragment(activity, cls) != null;
    }

    /** Whether a fragment with this tag is in the activity's fragment manager. */
    public static boolean containsTag(FragmentActivity activity, String tag) {
        return activity != null && tag != null && findFragmentByTag(activity, tag) != null;
    }

    /** A panel's own close (the speed panel passes its class): the panel of that class leaves. */
    public static void showFragment(AppCompatActivity activity, Class cls) {
        popBackStackByClass(activity, cls);
    }

    /**
     * Removes the fragment tagged with the class name, the tag that addFragment gives it.
     */
    public static void removeFragment(FragmentActivity activity, Class cls) {
        if (activity == null || cls == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment == null) return;
        try {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void openAppSettings(Context context) {
        com.torsavia.aorecorder.common.utils.PermissionUtils.openAppSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    public static AllowStorageFragment showAllowStorageFragment(AppCompatActivity activity) {
        return (AllowStorageFragment) addFragmentWithDefaults(activity, AllowStorageFragment.class, null, true);
    }
}
