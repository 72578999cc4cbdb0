/*
 * Supplies city names to a wheel widget, shortening long names, and returns each city's number by
 * position. The adapter holds the caller's list by reference, so later changes to that list show
 * up in it.
 */
package kankan.wheel.widget;

import com.zensavex.bean.City;

import java.util.ArrayList;

/**
 * Wheel adapter for a list of cities
 * 
 */
public class CityWheelAdapter implements WheelAdapter {
	// items
	private ArrayList<City> area;

	/**
	 * Constructor
	 */
	public CityWheelAdapter(ArrayList<City> areas) {
		this.area = areas;
	}

	@Override
	public int getItemsCount() {
		return area.size();
	}

	@Override
	public String getItem(int index) {
		String name = null;
		// An index outside 0..size-1 returns null.
		if (index >= 0 && index < area.size()) {
			name = area.get(index).getName();
			// Names longer than four characters keep the first three plus "...", so a
			// five-character name becomes six characters, while a four-character name stays whole.
			if (name.length() > 4) {
                name = name.subSequence(0, 3)+"...";
            }
		}
		return name;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < area.size(); i++) {
			// This measures the shortened text, so the result is at most 6.
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}
	
	public String getNumber(int index) {
		return area.get(index).getNumber();
	}

}
