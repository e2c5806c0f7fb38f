/*
 * Presents a two-step picker, first a province and then one of its cities, and returns the pair to
 * the caller. loadCityMap builds an ordered province-to-cities map from the raw cities resource
 * read by readProvinceJson, and onCreate lists its provinces in a single ListView. The first tap
 * stores selectedProvince and swaps the adapter to that province's cities. The next tap returns
 * "province city" under the "location" extra with RESULT_OK and finishes.
 */
package me.garleria.songbook.userinfo;

import shared.CollectionUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.garleria.app.songbook.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSelectorActivity extends Activity {
	/**
	 * Stays null until the first tap; once it is set, the click handler switches from province
	 * mode to city mode.
	 */
	private String selectedProvince;

	private String selectedCity;

	/**
	 * A LinkedHashMap keeps provinces in resource order, so list positions match the file. A
	 * province whose entry fails to parse is skipped, and the rest still load.
	 */
	private LinkedHashMap<String, List<String>> loadCityMap() {
		JSONArray provinces = readProvinceJson();
		LinkedHashMap<String, List<String>> cityMap = new LinkedHashMap<>();
		for (int i = 0; i < provinces.length(); i++) {
			try {
				JSONObject province = (JSONObject) provinces.get(i);
				String provinceName = province.getString("name");
				JSONArray cityArray = province.getJSONArray("citys");
				List<String> cities = new ArrayList<>();
				for (int j = 0; j < cityArray.length(); j++) {
					JSONObject city = (JSONObject) cityArray.get(j);
					// Each city object holds a single entry; its value is the city name
					String cityName = city.getString(city.keys().next());
					cities.add(cityName);
				}
				cityMap.put(provinceName, cities);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cityMap;
	}

	/**
	 * Reads the whole resource as UTF-8 and returns its "provinces" array. Lines are joined
	 * without separators, which JSON tolerates. If parsing fails, an empty array is returned and
	 * the picker shows an empty list.
	 */
	private JSONArray readProvinceJson() {
		InputStream is = getResources().openRawResource(R.raw.cities);
		Writer writer = new StringWriter();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				writer.write(line);
			}
		} catch (Exception e) {
			Log.e("", "Unhandled exception while using JSONResourceReader", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {

				Log.e("", "Unhandled exception while using JSONResourceReader",
						e);
			}
		}
		String jsonString = writer.toString();
		JSONObject object;
		try {
			object = new JSONObject(jsonString);
			return object.getJSONArray("provinces");
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView listView = new ListView(this);
		setContentView(listView);
		final LinkedHashMap<String, List<String>> cityMap = loadCityMap();
		final List<String> provinceNames = CollectionUtils.toList(cityMap
				.keySet());
		listView.setAdapter(new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1, provinceNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (selectedProvince == null) {
					selectedProvince = provinceNames.get(position);
					List<String> cities = cityMap.get(selectedProvince);
					listView.setAdapter(new ArrayAdapter<>(
							LocationSelectorActivity.this,
							android.R.layout.simple_list_item_1, cities));
				} else {
					List<String> cities = cityMap.get(selectedProvince);
					// The position now indexes the city list in the adapter, which is the list for
					// selectedProvince.
					selectedCity = cities.get(position);
					setResult(
							RESULT_OK,
							new Intent().putExtra("location", selectedProvince
									+ " " + selectedCity));
					finish();
				}
			}
		});
	}
}
