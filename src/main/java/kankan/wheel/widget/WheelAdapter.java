package kankan.wheel.widget;

/**
 * Wheel adapter interface
 * 
 */
public interface WheelAdapter {
	/**
	 * 项的数量
	 */
	public int getItemsCount();

	/**
	 * 第index项的文字,越界时返回null
	 */
	public String getItem(int index);

	/**
	 * 项的最大长度
	 */
	public int getMaximumLength();
}
