/*
 * Loads a province-to-city table from a raw JSON resource and lets the user pick a location in two
 * taps from a single list. readProvinceArray reads the resource as text and extracts its
 * "provinces" array. buildLocationMap turns that array into an insertion-ordered map, which
 * onCreate uses to fill the list adapters. The province field is shared state that marks the
 * stage: while it is null a tap picks a province, and after that a tap picks a city. Picking the
 * city returns "province city" in the "location" extra with RESULT_OK and finishes.
 */
package me.garleria.app.songbook.userinfo;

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
   * Null until the first tap. Once it is set, the click listener treats every later tap as a city
   * choice.
   */
  public String province;
  public String city;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ListView listView = new ListView(this);
    setContentView(listView);

    // A LinkedHashMap keeps the resource's province order, so the keySet order lines up with the
    // list positions that provinceList indexes.
    final LinkedHashMap<String, List<String>> locationMap = buildLocationMap();
    final List<String> provinceList = CollectionUtils.toList(locationMap.keySet());
    listView.setAdapter(
        new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, provinceList));
    // First tap picks a province and shows its cities, second tap picks a city and returns
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (province == null) {
          province = provinceList.get(position);
          List<String> cityList = locationMap.get(province);
          listView.setAdapter(
              new ArrayAdapter<>(LocationSelectorActivity.this, android.R.layout.simple_list_item_1,
                  cityList));
        } else {
          List<String> cityList = locationMap.get(province);
          // The position indexes the city adapter now on screen, which was built from this same
          // list, so the two indexes match.
          city = cityList.get(position);
          // For example, province "A" and city "B" give the extra "A B".
          setResult(Activity.RESULT_OK,
              new Intent().putExtra("location", province + " " + city));
          finish();
        }
      }
    });
  }

  /**
   * A province whose entry fails to parse is logged and skipped while the others still load. An
   * empty array gives an empty map and an empty list.
   */
  public final LinkedHashMap<String, List<String>> buildLocationMap() {
    JSONArray provinces = readProvinceArray();
    LinkedHashMap<String, List<String>> locationMap = new LinkedHashMap<>();
    for (int i = 0; i < provinces.length(); i++) {
      try {
        JSONObject province = (JSONObject) provinces.get(i);
        String provinceName = province.getString("name");
        JSONArray cities = province.getJSONArray("citys");
        List<String> cityList = new ArrayList<>();
        for (int j = 0; j < cities.length(); j++) {
          JSONObject city = (JSONObject) cities.get(j);
          // Each city entry holds its name under its first key
          cityList.add(city.getString((String) city.keys().next()));
        }
        locationMap.put(provinceName, cityList);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return locationMap;
  }

  public final JSONArray readProvinceArray() {
    InputStream is = getResources().openRawResource(R.raw.cities);
    Writer writer = new StringWriter();

    try {
      BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String line = br.readLine();
      // Lines are joined without their line breaks. JSON needs no whitespace between tokens, so
      // the text still parses the same way.
      while (line != null) {
        writer.write(line);
        line = br.readLine();
      }
    } catch (Exception e) {
      // If reading stops partway, the text read so far is still parsed below. A parse failure then
      // gives an empty array.
      Log.e("", "Unhandled exception while using JSONResourceReader", e);
    } finally {
      try {
        is.close();
      } catch (Exception e) {
        Log.e("", "Unhandled exception while using JSONResourceReader", e);
      }
    }

    String jsonString = writer.toString();
    try {
      // Expects a top-level object holding a "provinces" array. On any parse failure this returns
      // an empty array instead of throwing.
      return new JSONObject(jsonString).getJSONArray("provinces");
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONArray();
    }
  }
}
