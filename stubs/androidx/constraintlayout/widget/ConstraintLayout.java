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
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).applyConstraints(this);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int UNSET = -1;

        public int endToEnd = UNSET;
        public int topToTop = UNSET;
        public int startToStart = UNSET;
        public int bottomToBottom = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Unlike the library, no layout_constraint XML attributes are read, so inflated params
         * keep all four constraints UNSET.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Unlike the library's solver, only parent constraints (id 0 or the parent's id) count,
         * mapped to gravity; sibling constraints act as unset.
         */
        void applyConstraints(View parent) {
            if (endToEnd == UNSET && topToTop == UNSET && startToStart == UNSET && bottomToBottom == UNSET) {
                return;
            }
            int horizontal = toParent(parent, startToStart)
                    ? (toParent(parent, endToEnd) ? Gravity.CENTER_HORIZONTAL : Gravity.START)
                    : (toParent(parent, endToEnd) ? Gravity.END : Gravity.START);
            int vertical = toParent(parent, topToTop)
                    ? (toParent(parent, bottomToBottom) ? Gravity.CENTER_VERTICAL : Gravity.TOP)
                    : (toParent(parent, bottomToBottom) ? Gravity.BOTTOM : Gravity.TOP);
            gravity = horizontal | vertical;
        }

        private static boolean toParent(View parent, int id) {
            return id != UNSET && (id == 0 || id == parent.getId());
        }
    }
}
