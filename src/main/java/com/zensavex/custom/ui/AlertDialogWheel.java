/*
 * Shows a dialog with three linked wheels for province, city and district loaded from the database
 * service. init fills each wheel from the first entry of the level above, and the change listeners
 * reload lower levels whenever a higher wheel moves, keeping the cached names and numbers in step.
 * On OK those cached values go to the optional listener and into the MarqueeTextView, then the
 * dialog closes. dialogWheel must run first, since it sets the views that init and the click
 * handler use.
 */
package com.zensavex.custom.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zensavex.bean.City;
import com.zensavex.bean.District;
import com.zensavex.bean.Province;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.ui.R;

import java.util.ArrayList;

import kankan.wheel.widget.CityWheelAdapter;
import kankan.wheel.widget.DistrictWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.ProvinceWheelAdapter;
import kankan.wheel.widget.WheelView;

/**
 * 三级联动
 */
public class AlertDialogWheel {
	private Context								con;
	private ZensaVexDBService	DBservice;
	private AlertDialog							alertDialog;
	private WheelView								province;
	private WheelView								city;
	private WheelView								district;
	private Button									alertOk;
	private Button									alertCance;
	private ArrayList<Province>			provinces;
	private ArrayList<City>					defCity;
	private ArrayList<District>			defDistrict;
	/**
	 * These six fields hold the current selection; init sets them, only the wheel listeners change
	 * them, and OK reads them.
	 */
	private String									provinceNumber;
	private String									cityNumber;
	private String									districtNumber;
	private String									provinceName;
	private String									cityName;
	/**
	 * districtName doubles as a flag: null means the chosen city has no districts, and OK then
	 * drops the district part.
	 */
	private String									districtName;
	private MarqueeTextView					marqueeText;
	private OnAreasNumberListener		numberListener;

	public interface OnAreasNumberListener {
		public void OnAreasNumber(String areasNumber, String areasName);
	}

	public AlertDialogWheel(Context context) {
		con = context;
		DBservice = new ZensaVexDBService(con);
	}

	/**
	 * Builds and shows a fresh dialog on each call. On OK, areaText receives "province-city" or
	 * "province-city-district".
	 */
	public void dialogWheel(AlertDialog dialog, MarqueeTextView areaText) {
		alertDialog = dialog;
		marqueeText = areaText;
		alertDialog = new AlertDialog.Builder(con).create();
		alertDialog.setCancelable(false);
		View view = LayoutInflater.from(con).inflate(
				R.layout.address_alert_view_wheel, null);
		alertDialog.setView(view);
		province = (WheelView) view
				.findViewById(R.id.address_alertProvinceWheel);
		city = (WheelView) view.findViewById(R.id.address_alertCityWheel);
		district = (WheelView) view.findViewById(R.id.address_alertDistrictWheel);
		alertOk = (Button) view.findViewById(R.id.address_alertOkWheel);
		alertCance = (Button) view.findViewById(R.id.address_alertQuitWheel);
		init();
		alertDialog.show();
	}

	private void init() {
		
		province.setVisibleItems(5);
		city.setVisibleItems(5);
		district.setVisibleItems(5);
		province.TEXT_SIZE=30;
		city.TEXT_SIZE=30;
		district.TEXT_SIZE=30;
		// Assumes at least one province and at least one city under the first, since get(0) throws
		// IndexOutOfBoundsException on an empty list.
		provinces = DBservice.provinceSelect();
		defCity = DBservice.cityLikeSelect(provinces.get(0).getNumber());
		defDistrict = DBservice.districtLikeSelect(defCity.get(0).getNumber());

		ProvinceWheelAdapter proAdapter = new ProvinceWheelAdapter(provinces);
		// Caching index 0 lets OK report the first entries even if no wheel is ever moved.
		provinceName = proAdapter.getItem(0);
		provinceNumber = proAdapter.getNumber(0);
		province.setCurrentItem(0);
		province.setAdapter(proAdapter);

		CityWheelAdapter cityAdapter = new CityWheelAdapter(defCity);
		cityName = cityAdapter.getItem(0);
		cityNumber = cityAdapter.getNumber(0);
		city.setCurrentItem(0);
		city.setAdapter(cityAdapter);

		DistrictWheelAdapter districtAdapter = new DistrictWheelAdapter(
				defDistrict);
		districtName = districtAdapter.getItem(0);
		districtNumber = districtAdapter.getNumber(0);
		district.setCurrentItem(0);
		district.setAdapter(districtAdapter);

		province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				provinceNumber = provinces.get(newValue).getNumber();
				provinceName = provinces.get(newValue).getName();
				// A new province reloads its cities and the first city's districts, and resets the
				// cached city and district to those first entries, so OK never pairs it with a
				// city from the old province.
				defCity = DBservice.cityLikeSelect(provinceNumber);
				cityNumber = defCity.get(0).getNumber();
				cityName = defCity.get(0).getName();
				defDistrict = DBservice.districtLikeSelect(defCity.get(0).getNumber());
				if (defDistrict.size() > 0) {
					districtNumber = defDistrict.get(0).getNumber();
					districtName = defDistrict.get(0).getName();
				} else {
					// With no districts the number becomes empty and the name null, which
					// putAreasNumber and the OK branch read as a two-level choice.
					districtNumber = "";
					districtName = null;
				}
				city.setAdapter(new CityWheelAdapter(defCity));
				district.setAdapter(new DistrictWheelAdapter(defDistrict));
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// defCity is the list loaded for the current province, the same one the city
				// adapter shows, so newValue indexes it directly.
				cityNumber = defCity.get(newValue).getNumber();
				cityName = defCity.get(newValue).getName();
				defDistrict = DBservice.districtLikeSelect(cityNumber);
				if (defDistrict.size() > 0) {
					districtNumber = defDistrict.get(0).getNumber();
					districtName = defDistrict.get(0).getName();
				} else {
					districtNumber = "";
					districtName = null;
				}
				district.setAdapter(new DistrictWheelAdapter(defDistrict));
			}
		});
		district.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the cached district values change; nothing is reloaded at the lowest level.
				districtNumber = defDistrict.get(newValue).getNumber();
				districtName = defDistrict.get(newValue).getName();
			}
		});
		alertOk.setOnClickListener(listener);
		alertCance.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_alertQuitWheel:
				// Cancel closes without touching the text or calling the listener.
				alertDialog.cancel();
				break;

			case R.id.address_alertOkWheel:
				// The callback runs before the text is set and the dialog closes, from the same
				// cached values.
				putAreasNumber();
				if (districtName != null) {
					marqueeText.setText(provinceName + "-" + cityName + "-"
							+ districtName);
				} else {
					marqueeText.setText(provinceName + "-" + cityName);
				}
				
				alertDialog.cancel();
				break;
			}
		}
	};

	/*
	 * 回调省市区编号及名称
	 */
	private void putAreasNumber() {
		// Numbers are joined with no separator and names with dashes: numbers "12", "34", "56" and
		// names P, C, D give ("123456", "P-C-D"), or ("1234", "P-C") when districtName is null.
		if (numberListener != null) {
			if (districtName != null) {
				numberListener.OnAreasNumber(provinceNumber + cityNumber
						+ districtNumber, provinceName + "-" + cityName + "-"
						+ districtName);
			} else {
				numberListener.OnAreasNumber(provinceNumber + cityNumber,
						provinceName + "-" + cityName);
			}
		}
	}

	/**
	 * 设置所选地区编号的回调
	 */
	public void setOnAreasNumberListener(OnAreasNumberListener listener) {
		// Only one listener is kept, and a later call replaces it.
		numberListener = listener;
	}
}
