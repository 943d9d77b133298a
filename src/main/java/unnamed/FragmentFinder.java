/*
 * Static lookups of BackStackFragment instances in a FragmentManager. One descends recursively
 * through child managers to find the innermost visible fragment, one scans back-stack entries by
 * tag name, one finds the nearest earlier sibling, and one matches by class name or tag. Lists are
 * walked from the last element down, so later entries win, and each lookup returns null when
 * nothing matches.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentFinder {

  // 递归获取最上层可见的Fragment
  public static BackStackFragment findTopFragment(FragmentManager fragmentManager) {
    // Starts with no fallback, so a manager with no qualifying fragment yields null.
    return findTopFragmentRecursive(fragmentManager, null);
  }

  // 在子Fragment中递归查找最上层可见的Fragment
  private static BackStackFragment findTopFragmentRecursive(FragmentManager fragmentManager, BackStackFragment fragment) {
    List<Fragment> fragments = androidx.fragment.app.v.a(fragmentManager);
    if (fragments == null) {
      return fragment;
    }

    // Walks from the end so the last-added qualifying fragment is chosen. The first hit recurses
    // into its child manager with itself as the fallback, so the deepest visible descendant is
    // returned.
    for (int index = fragments.size() - 1; index >= 0; --index) {
      Fragment child = fragments.get(index);

      if (child instanceof BackStackFragment
          && child.isAdded()
          && !child.isDetached()
          && child.getUserVisibleHint()) {
        return findTopFragmentRecursive(
            child.getChildFragmentManager(), (BackStackFragment)child);
      }
    }

    return fragment;
  }

  // 在所有Fragment的栈顶获取Fragment
  public static BackStackFragment findFragmentAtTop(FragmentManager fragmentManager) {
    return findFragmentByLevel(fragmentManager, 0);
  }

  // 根据层级从回退栈顶部查找
  public static BackStackFragment findFragmentByLevel(
      FragmentManager fragmentManager, int level) {
    int entryCount = fragmentManager.getBackStackEntryCount();

    // Each back-stack entry's name is used as a fragment tag, and entries whose tag resolves to
    // something other than a BackStackFragment are skipped.
    for (int index = entryCount - 1; index >= 0; --index) {
      Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(index).getName());

      if (fragment instanceof BackStackFragment) {
        BackStackFragment match = (BackStackFragment)fragment;
        // Level 0 returns the topmost BackStackFragment whatever its stack level. Any other level
        // returns the topmost one whose getStackInfo().level equals it; for example, level 2 skips
        // entries at levels 1 and 3.
        if (level == 0) {
          return match;
        }

        if (level == match.getStackInfo().level) {
          return match;
        }
      }
    }
    return null;
  }

  // 获取前一个Fragment
  public static BackStackFragment findPreviousFragment(Fragment fragment) {
    FragmentManager fragmentManager = fragment.getParentFragmentManager();
    if (fragmentManager == null) {
      return null;
    }

    List<Fragment> fragments = androidx.fragment.app.v.a(fragmentManager);
    if (fragments == null) {
      return null;
    }
    // indexOf gives -1 when the fragment is not in the list, so the start becomes -2, the loop
    // never runs, and null is returned.
    int index = fragments.indexOf(fragment) - 1;
    for (int i = index; i >= 0; --i) {
      Fragment it = fragments.get(i);
      if (it instanceof BackStackFragment) {
        return (BackStackFragment)it;
      }
    }
    return null;
  }

  public static <T extends BackStackFragment> T findFragment(
      FragmentManager fragmentManager, Class<T> cls) {
    return findFragmentByClassOrTag(cls, null, fragmentManager);
  }

  static <T extends BackStackFragment> T findFragmentByClassOrTag(
      Class<T> cls, String str, FragmentManager fragmentManager) {
    Fragment fragment;
    if (str == null) {
      List<Fragment> fragments = androidx.fragment.app.v.a(fragmentManager);
      if (fragments == null) {
        return null;
      }

      for (int size = fragments.size() - 1; size >= 0; size--) {
        Fragment fragmentLocal = fragments.get(size);
        // Compares exact class names, so subclasses of cls do not match.
        if ((fragmentLocal instanceof BackStackFragment)
            && fragmentLocal.getClass().getName().equals(cls.getName())) {
          return (T) fragmentLocal;
        }
      }

      fragment = null;
    } else {
      fragment = fragmentManager.findFragmentByTag(str);

      if (fragment == null) {
        return null;
      }
    }

    return (T) fragment;
  }
}
