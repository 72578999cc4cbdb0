/*
 * A vertical picker that draws visibleItems rows of adapter text around a highlighted centre row
 * and lets the user drag to change currentItem. Touch moves add up in dragOffset; each whole row
 * height dragged steps currentItem through setCurrentItem, which clamps to the adapter's range and
 * notifies listeners, and the remainder shifts the drawn text. Row height is twice TEXT_SIZE, so
 * TEXT_SIZE also sets the measured height.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensavex.ui.R;

import java.util.ArrayList;

/**
 * 滚轮选择控件
 * 显示visibleItems项,当前项居中高亮,上下拖动切换当前项
 */
public class WheelView extends View {
	//文字大小(像素),每个实例可单独设置
	public int TEXT_SIZE = 24;
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerDrawable; //当前项背景
	private float lastY; //上次触摸位置
	private float dragOffset; //还不够一项的拖动距离

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null)
			setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置适配器,当前项回到第0项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Set directly rather than through setCurrentItem, so listeners are not told of this
		// reset.
		currentItem = 0;
		dragOffset = 0;
		invalidate();
	}

	/**
	 * 设置当前项,有适配器时限制在范围内;改变时回调监听
	 */
	public void setCurrentItem(int index) {
		// Example: with 7 items, 9 becomes 6 and -2 becomes 0; an empty adapter gives max(0, -1) =
		// 0. Without an adapter any index is kept as given.
		if (adapter != null)
			index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// An unchanged index returns before notifying, so a drag that stays within one row fires
		// no callbacks.
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners)
			l.onChanged(this, old, index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	//每项的高度
	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: TEXT_SIZE 24 and 5 visible rows give 48 * 5 = 240 px plus padding; resolveSize
		// lets an EXACTLY spec, or a smaller AT_MOST one, override it.
		int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		int top = (getHeight() - h) / 2; //当前项的上边
		centerDrawable.setBounds(0, top, getWidth(), top + h);
		centerDrawable.draw(canvas);
		if (adapter == null)
			return;
		paint.setTextSize(TEXT_SIZE);
		// Ascent is negative, so subtracting (ascent + descent) / 2 centres the text in the row;
		// dragOffset then moves all rows with the finger.
		float baseline = top + h / 2 - (paint.ascent() + paint.descent()) / 2 + dragOffset;
		// With visibleItems 5 this draws rows -2 to 2; an even count such as 4 still draws -2 to
		// 2, five rows. Indices past either end get null from the adapter and are skipped.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : 0xFF999999);
				canvas.drawText(text, getWidth() / 2, baseline + i * h, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Returning true on down is what makes the view receive the following move and up
			// events.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 向下拖动显示前面的项,每满一项高度换一项
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			setCurrentItem(currentItem - (int) (dragOffset / h));
			dragOffset %= h;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Rounds the leftover: with h 48, offset -30 gives round(-0.625) = -1, so currentItem
			// goes up one; 20 gives round(0.42) = 0 and no change.
			setCurrentItem(currentItem - Math.round(dragOffset / h));
			dragOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
