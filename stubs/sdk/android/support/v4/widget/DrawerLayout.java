// Stand-in for the support library's DrawerLayout, which the served support-v4 r7 jar lacks.
// A FrameLayout whose children with a left or right (or start/end) layout_gravity are drawers:
// a closed drawer is GONE, an open one VISIBLE, and while one is open the other children are
// covered by the scrim colour. No sliding, dragging or animation.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	private int scrimColor = 0x99000000;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Drawers start closed. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerSide(child) != 0) {
				child.setVisibility(GONE);
			}
		}
	}

	public void setScrimColor(int color) {
		scrimColor = color;
		invalidate();
	}

	public void openDrawer(int gravity) {
		setOpen(drawerAt(gravity), true);
	}

	public void closeDrawer(int gravity) {
		setOpen(drawerAt(gravity), false);
	}

	public void closeDrawer(View drawer) {
		setOpen(checkDrawer(drawer), false);
	}

	public boolean isDrawerOpen(int gravity) {
		return drawerAt(gravity).getVisibility() == VISIBLE;
	}

	public boolean isDrawerOpen(View drawer) {
		return checkDrawer(drawer).getVisibility() == VISIBLE;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (drawerSide(child) == 0 && (scrimColor >>> 24) != 0 && anyDrawerOpen()) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			canvas.drawColor(scrimColor);
			canvas.restore();
		}
		return result;
	}

	private void setOpen(View drawer, boolean open) {
		drawer.setVisibility(open ? VISIBLE : GONE);
		invalidate();
	}

	private boolean anyDrawerOpen() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerSide(child) != 0 && child.getVisibility() == VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
	private int drawerSide(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
			return 0;
		}
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
	}

	private View drawerAt(int gravity) {
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerSide(child) == side && side != 0) {
				return child;
			}
		}
		throw new IllegalArgumentException("No drawer with gravity " + gravity);
	}

	private View checkDrawer(View view) {
		if (view == null || view.getParent() != this || drawerSide(view) == 0) {
			throw new IllegalArgumentException("View " + view + " is not a drawer of this DrawerLayout");
		}
		return view;
	}
}
