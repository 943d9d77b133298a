/*
 * Implements ViewUtilsBase by calling the View method of the same name for each override. Each one
 * passes its arguments through unchanged and returns the platform result. Together they cover
 * frame bounds, transition alpha and visibility, the animation matrix, and matrix conversion
 * between local and global coordinates.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

class ViewTransitionUtils extends ViewUtilsBase {
	@Override
	public void setLeftTopRightBottom(View view,
			int left,
			int top,
			int right,
			int bottom) {
		view.setLeftTopRightBottom(left, top, right, bottom);
	}
	
	@Override
	public void setTransitionAlpha(View view, float alpha) {
		view.setTransitionAlpha(alpha);
	}
	
	@Override
	public float getTransitionAlpha(View view) {
		return view.getTransitionAlpha();
	}
	
	@Override
	public void setTransitionVisibility(View view, int visibility) {
		view.setTransitionVisibility(visibility);
	}
	
	@Override
	public void setAnimationMatrix(View view, Matrix matrix) {
		view.setAnimationMatrix(matrix);
	}
	
	@Override
	public void transformMatrixToGlobal(View view, Matrix matrix) {
		view.transformMatrixToGlobal(matrix);
	}
	
	@Override
	public void transformMatrixToLocal(View view, Matrix matrix) {
		view.transformMatrixToLocal(matrix);
	}
}
