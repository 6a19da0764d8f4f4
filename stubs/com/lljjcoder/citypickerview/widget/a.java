/*
 * Builds a dialog of three NumberPicker wheels over a province, city and district map, read once
 * from the cities.txt resource, and hands the three shown names to Ϸ when the dialog's button is
 * clicked. The wheels cascade: a new province refills the city wheel, which refills the district
 * wheel, and each refilled wheel is reset to its first entry, so the three always name a path
 * present in the map. ҧ() must run before pick() or before Ħ is shown, because the wheels have no
 * values until it fills them. A second call reuses the loaded map and moves the wheels and button
 * into a new layout.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the CityPicker library's picker (com.lljjcoder.citypickerview.widget.CityPicker),
 * under the names CommissionOilCardActivity uses: a plain dialog (Ħ) with three wheels, province,
 * city and district, filled by ҧ() from the small data file cities.txt next to this class
 * ("province|city|district,district,..." per line). Its OK button hands the chosen three to the
 * listener Ϸ. Builder a_2 fields: ţħ text size (sp), ī title bar colour, Ħ confirm text colour,
 * ҧ title text colour, ŷ visible rows (kept; a NumberPicker shows its own), ĺ padding (dp).
 */
public class a {
    public static class a_2 {
        final Context context;
        public int ţħ = 16;
        public String ī = "#51586A";
        public String Ħ = "#FFA302";
        public int ҧ = Color.BLACK;
        public int ŷ = 5;
        public int ĺ = 10;

        public a_2(Context context) {
            this.context = context;
        }
    }

    public interface b {
        void ҧ(String... selected);
    }

    public b Ϸ;
    public final Dialog Ħ;
    private final a_2 builder;
    private final Map<String, Map<String, String[]>> regions = new LinkedHashMap<>();
    private final NumberPicker province, city, district;
    private final Button confirm;

    public a(a_2 builder) {
        this.builder = builder;
        Context context = builder.context;
        Ħ = new Dialog(context);
        province = new NumberPicker(context);
        city = new NumberPicker(context);
        district = new NumberPicker(context);
        province.setOnValueChangedListener((picker, oldValue, newValue) -> fillCities());
        city.setOnValueChangedListener((picker, oldValue, newValue) -> fillDistricts());
        confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            Ħ.dismiss();
            if (Ϸ != null) {
                Ϸ.ҧ(shown(province), shown(city), shown(district));
            }
        });
    }

    /** Loads the regions (once) and lays out the dialog with the builder's settings. */
    public void ҧ() {
        if (regions.isEmpty()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    a.class.getResourceAsStream("cities.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] parts = line.split("\\|");
                    if (parts.length == 3) {
                        regions.computeIfAbsent(parts[0], k -> new LinkedHashMap<>()).put(parts[1], parts[2].split(","));
                    }
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("city data cities.txt unreadable", e);
            }
        }
        float density = builder.context.getResources().getDisplayMetrics().density;
        int padding = (int) (builder.ĺ * density);
        LinearLayout wheels = new LinearLayout(builder.context);
        for (NumberPicker picker : new NumberPicker[]{province, city, district}) {
            if (picker.getParent() != null) {
                ((LinearLayout) picker.getParent()).removeView(picker);
            }
            picker.setPadding(padding, padding, padding, padding);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (confirm.getParent() != null) {
            ((LinearLayout) confirm.getParent()).removeView(confirm);
        }
        confirm.setTextSize(builder.ţħ);
        confirm.setTextColor(Color.parseColor(builder.Ħ));
        confirm.setBackgroundColor(Color.TRANSPARENT);
        TextView title = new TextView(builder.context);
        title.setText("选择地区");
        title.setTextSize(builder.ţħ);
        title.setTextColor(builder.ҧ);
        title.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(Color.parseColor(builder.ī));
        bar.setPadding(padding, 0, padding, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(confirm);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheels);
        Ħ.setContentView(root);
        setValues(province, new ArrayList<>(regions.keySet()));
        fillCities();
    }

    /** Selects the given province, city and district on the wheels and presses OK. */
    public void pick(String provinceName, String cityName, String districtName) {
        select(province, provinceName);
        fillCities();
        select(city, cityName);
        fillDistricts();
        select(district, districtName);
        confirm.performClick();
    }

    private void fillCities() {
        setValues(city, new ArrayList<>(regions.get(shown(province)).keySet()));
        fillDistricts();
    }

    private void fillDistricts() {
        setValues(district, java.util.Arrays.asList(regions.get(shown(province)).get(shown(city))));
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(0);
    }

    private static void select(NumberPicker picker, String name) {
        int index = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException(name + " is not among the choices");
        }
        picker.setValue(index);
    }

    private static String shown(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }
}
