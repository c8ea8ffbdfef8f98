package prinevel.applegends.in.offlinetrainschedule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures its full height, so every cell shows inside a scrolling page.
 */
public class WrappedGridView extends GridView {

	public WrappedGridView(Context context) {
		super(context);
	}

	public WrappedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrappedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fullHeight);
	}
}
