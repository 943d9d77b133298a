/*
 * A fragment that owns a FragmentLifecycle and a RequestManager2 and forwards its overridden
 * callbacks to them. In y9 it looks up the fragment RequestManagerRetriever returns for A7().A5()
 * and, if that is another fragment, joins its child set; K9 undoes this link. onLowMemory reaches
 * the request manager only after one has been set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashSet;

public class RequestManagerFragment extends Fragment {
   /**
    * Exposed through getFragmentLifecycle; the no-argument constructor creates a fresh one.
    */
   private final FragmentLifecycle fragmentLifecycle;
   private final TreeNode requestManagerTreeNode = new RequestManagerFragment.NoOpTreeNode();
   /**
    * Fragments that found this one as their parent in y9 and have not yet left through K9.
    */
   private final HashSet<RequestManagerFragment> childFragments = new HashSet<>();
   private RequestManager2 requestManager;
   private RequestManagerFragment parentFragment;

   public RequestManagerFragment() {
      this(new FragmentLifecycle());
   }

   @SuppressLint({"ValidFragment"})
   public RequestManagerFragment(FragmentLifecycle lifecycle) {
      this.fragmentLifecycle = lifecycle;
   }

   private void addChildFragment(RequestManagerFragment child) {
      this.childFragments.add(child);
   }

   private void removeChildFragment(RequestManagerFragment child) {
      this.childFragments.remove(child);
   }

   @Override
   public void H9() {
      super.H9();
      this.fragmentLifecycle.start();
   }

   @Override
   public void K9() {
      super.K9();
      if (this.parentFragment != null) {
         this.parentFragment.removeChildFragment(this);
         this.parentFragment = null;
      }

   }

   @Override
   public void Y9() {
      super.Y9();
      this.fragmentLifecycle.stop();
   }

   @Override
   public void Z9() {
      super.Z9();
      this.fragmentLifecycle.destroy();
   }

   FragmentLifecycle getFragmentLifecycle() {
      return this.fragmentLifecycle;
   }

   public RequestManager2 getRequestManager() {
      return this.requestManager;
   }

   public TreeNode getRequestManagerTreeNode() {
      return this.requestManagerTreeNode;
   }

   public void setRequestManager(RequestManager2 requestManager1) {
      this.requestManager = requestManager1;
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
      if (this.requestManager != null) {
         this.requestManager.onLowMemory();
      }

   }

   @Override
   public void y9(Activity activity) {
      super.y9(activity);
      this.parentFragment = RequestManagerRetriever.getInstance().getRequestManagerFragment(this.A7().A5());
      // The retriever can return this same fragment; it then joins no child set, though
      // parentFragment still points to itself.
      if (this.parentFragment != this) {
         this.parentFragment.addChildFragment(this);
      }

   }

   private class NoOpTreeNode implements TreeNode {
   }
}
