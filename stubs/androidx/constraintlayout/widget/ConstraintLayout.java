// Stand-in for androidx ConstraintLayout (the served library cannot be built here): children are laid
// out as in a FrameLayout, each centred between the parent sides it is constrained to.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof a_2) {
                ((a_2) params).applyConstraints(this);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new a_2(getContext(), attrs);
    }

    /** Layout params: s = end to end, h = top to top, q = start to start, k = bottom to bottom. */
    public static class a_2 extends FrameLayout.LayoutParams {
        public static final int UNSET = -1;

        public int s = UNSET;
        public int h = UNSET;
        public int q = UNSET;
        public int k = UNSET;

        public a_2(int width, int height) {
            super(width, height);
        }

        public a_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void applyConstraints(View parent) {
            if (s == UNSET && h == UNSET && q == UNSET && k == UNSET) {
                return;
            }
            int horizontal = toParent(parent, q) ? (toParent(parent, s) ? Gravity.CENTER_HORIZONTAL : Gravity.START)
                    : (toParent(parent, s) ? Gravity.END : Gravity.START);
            int vertical = toParent(parent, h) ? (toParent(parent, k) ? Gravity.CENTER_VERTICAL : Gravity.TOP)
                    : (toParent(parent, k) ? Gravity.BOTTOM : Gravity.TOP);
            gravity = horizontal | vertical;
        }

        private static boolean toParent(View parent, int id) {
            return id != UNSET && (id == 0 || id == parent.getId());
        }
    }
}
