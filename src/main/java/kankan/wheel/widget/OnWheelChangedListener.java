package kankan.wheel.widget;

/**
 * Wheel changed listener interface
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项改变时回调
	 * @param wheel 改变的WheelView
	 * @param oldValue 原来的当前项
	 * @param newValue 新的当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
