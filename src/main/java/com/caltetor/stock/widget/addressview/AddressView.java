/*
 * Provides a three-level province, city and county picker made of a grid of preset popular cities,
 * three tabs and one list whose contents change with the chosen level. The full tree is parsed
 * from the address.json asset into Province objects. Each province's getSub list holds City
 * entries, and each city's list holds County entries. Each node's checked flag marks the current
 * path. Taps on the grid or list, tab changes and selectAddress all rewrite the shared places
 * list, update the tab labels and the selected name and id fields, and hide the hot-city grid once
 * a choice is made. A county tap reports the whole selection to the registered OnAddressListener.
 */
package com.caltetor.stock.widget.addressview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.caltetor.stock.R;
import com.caltetor.stock.widget.addressview.adapter.HotCityAdapter;
import com.caltetor.stock.widget.addressview.adapter.PlaceAdapter;
import com.caltetor.stock.widget.addressview.bean.City;
import com.caltetor.stock.widget.addressview.bean.Country;
import com.caltetor.stock.widget.addressview.bean.County;
import com.caltetor.stock.widget.addressview.bean.HotCity;
import com.caltetor.stock.widget.addressview.bean.Place;
import com.caltetor.stock.widget.addressview.bean.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地理位置选择控件
 */
public class AddressView extends RelativeLayout implements TabLayout.OnTabSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Hint texts shown on tabs 0, 1 and 2 while a level has no choice; they are written back to
     * the lower tabs whenever a higher level changes.
     */
    private static final String PROVINCE_HINT = "请选择省";

    private static final String CITY_HINT = "请选择市";

    private static final String COUNTY_HINT = "请选择县";

    private Context context;

    private View rootView;

    /**
     * Names start as the tab hints and ids start at -1 until a level is chosen; a county tap
     * reports whatever these fields hold at that moment.
     */
    private String selectedProvince = PROVINCE_HINT;

    private int selectedProvinceId = -1;

    private String selectedCity = CITY_HINT;

    private int selectedCityId = -1;

    private String selectedCounty = COUNTY_HINT;

    private int selectedCountyId = -1;

    private RelativeLayout hotCityLayout;

    private TextView hotCityText;

    private GridView hotCityGrid;

    private TabLayout tabLayout;

    private TextView okText;

    private View divider;

    private RelativeLayout addressLayout;

    private ListView addressList;

    private RelativeLayout tabContainer;

    /**
     * hotCities is the list given to the grid adapter and is emptied after the first choice;
     * allHotCities keeps the full preset list, and nothing in this class refills hotCities from
     * it.
     */
    private List<HotCity> hotCities = new ArrayList<>();

    private List<HotCity> allHotCities = new ArrayList<>();

    /**
     * The single list shown by addressList, holding provinces, cities or counties depending on the
     * level; the click handler tells them apart by the runtime type of the tapped entry.
     */
    private List<Place> places = new ArrayList<>();

    private HotCityAdapter hotCityAdapter;

    private PlaceAdapter placeAdapter;

    private OnAddressListener listener;

    /**
     * Parsed tree from loadProvinces; its checked flags mark the selected province and city, which
     * onTabSelected reads to rebuild the list for tabs 1 and 2.
     */
    List<Province> provinces = new ArrayList<>();

    public AddressView(Context context) {
        super(context);
        initView(context);
    }

    public AddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.layout_address_view, this);
        hotCityLayout = rootView.findViewById(R.id.rl_hot_city);
        hotCityText = rootView.findViewById(R.id.tv_hot_city);
        hotCityGrid = rootView.findViewById(R.id.gv_hot_city);
        tabContainer = rootView.findViewById(R.id.rl_tab);
        tabLayout = rootView.findViewById(R.id.tab);
        // Tabs are added in province, city, county order, and every handler relies on positions 0,
        // 1 and 2 meaning those levels.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(PROVINCE_HINT);
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(CITY_HINT);
        tabLayout.addTab(tab2);
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(COUNTY_HINT);
        tabLayout.addTab(tab3);
        okText = rootView.findViewById(R.id.tv_ok);
        divider = rootView.findViewById(R.id.v);
        addressLayout = rootView.findViewById(R.id.rl_address);
        addressList = rootView.findViewById(R.id.lv_address);
        // The adapters are given hotCities and places, which later code changes in place and
        // follows with notifyDataSetChanged.
        hotCityAdapter = new HotCityAdapter(context, hotCities, R.layout.adapter_hot_city);
        hotCityGrid.setAdapter(hotCityAdapter);
        placeAdapter = new PlaceAdapter(context, places, R.layout.adapter_check_place);
        addressList.setAdapter(placeAdapter);
        // Listeners are bound only after the tabs exist and the data is loaded. Adding the first
        // tab selects it, and with the listener already set that would run onTabSelected while
        // provinces is still empty.
        initData();
        bindListeners();
    }

    private void bindListeners() {
        hotCityGrid.setOnItemClickListener(this);
        addressList.setOnItemClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * These setters only store an id; unlike selectAddress they change no checked flag, tab label
     * or list.
     */
    public void setCheckedProvince(int id) {
        this.selectedProvinceId = id;
    }

    public void setCheckedCity(int id) {
        this.selectedCityId = id;
    }

    public void setCheckedCounty(int id) {
        this.selectedCountyId = id;
    }

    /**
     * 按省市县 id 选中地址，并显示所选（未找到时为第一个）城市的县列表
     */
    public void selectAddress(int provinceId, int cityId, int countyId) {
        this.selectedProvinceId = provinceId;
        this.selectedCityId = cityId;
        this.selectedCountyId = countyId;
        // Both indexes stay 0 when an id is not found, so the final list falls back. For example,
        // a province found at index 3 whose city id is missing ends up showing the counties of
        // city 0 of province 3.
        int provinceIndex = 0, cityIndex = 0;
        // Clears the earlier province and city checks so that onTabSelected finds only the new
        // path; county flags are not touched here.
        for (Province p : provinces) {
            p.setChecked(false);
            for (City c : p.getSub())
                c.setChecked(false);
        }
        // Labelled loop: a matching city leaves both loops through break outer, while a matching
        // province with no matching city stops at the plain break below.
        outer:
        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            if (province.getId() != provinceId) {
                continue;
            }
            provinceIndex = i;
            selectedProvince = province.getName();
            tabLayout.getTabAt(0).setText(selectedProvince);
            // Selecting tabs here runs onTabSelected, but places is rewritten at the end of this
            // method, so the shown list is always the county list built there.
            tabLayout.getTabAt(1).setText(CITY_HINT).select();
            tabLayout.getTabAt(2).setText(COUNTY_HINT);
            provinces.get(i).setChecked(true);
            List<City> citys = province.getSub();
            for (int j = 0; j < citys.size(); j++) {
                City city = citys.get(j);
                if (city.getId() == cityId) {
                    cityIndex = j;
                    selectedCity = city.getName();
                    tabLayout.getTabAt(1).setText(selectedCity);
                    tabLayout.getTabAt(2).setText(COUNTY_HINT).select();
                    provinces.get(i).getSub().get(j).setChecked(true);
                    List<County> counties = city.getSub();
                    for (int k = 0; k < counties.size(); k++) {
                        County county = counties.get(k);
                        if (county.getId() == countyId) {
                            selectedCounty = county.getName();
                            tabLayout.getTabAt(2).setText(selectedCounty);
                            provinces.get(i).getSub().get(j).getSub().get(k).setChecked(true);
                            break;
                        }
                    }
                    break outer;
                }
            }
            break;
        }
        // Always ends on a county list with the tab row shown and the hot-city grid emptied, the
        // same state a hot-city or city tap leaves.
        places.clear();
        List<County> counties = provinces.get(provinceIndex).getSub().get(cityIndex).getSub();
        places.addAll(counties);
        placeAdapter.notifyDataSetChanged();
        tabContainer.setVisibility(View.VISIBLE);
        hotCityText.setVisibility(View.INVISIBLE);
        hotCities.clear();
        hotCityAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化热门城市和地址数据
     */
    private void initData() {
        // Hot cities are filled first, then the province tree, and the list starts at province
        // level.
        initHotCities();
        provinces = loadProvinces();
        places.addAll(provinces);
        placeAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化热门城市数据
     */
    private void initHotCities() {
        // Each preset pairs a city id with its province id. A grid tap looks both up in the parsed
        // tree by these ids, so they must match ids in address.json or the tap checks nothing.
        HotCity hotCity = new HotCity();
        hotCity.setCityId(2);
        hotCity.setCityName("北京市");
        hotCity.setProvinceId(1);
        hotCity.setProvinceName("北京");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setCityId(859);
        hotCity.setCityName("上海市");
        hotCity.setProvinceId(858);
        hotCity.setProvinceName("上海");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setCityId(2126);
        hotCity.setCityName("广州市");
        hotCity.setProvinceId(2125);
        hotCity.setProvinceName("广东省");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setCityId(2151);
        hotCity.setCityName("深圳市");
        hotCity.setProvinceId(2125);
        hotCity.setProvinceName("广东省");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(1003);
        hotCity.setProvinceName("浙江省");
        hotCity.setCityId(1004);
        hotCity.setCityName("杭州市");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(877);
        hotCity.setProvinceName("江苏省");
        hotCity.setCityId(878);
        hotCity.setCityName("南京市");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(877);
        hotCity.setProvinceName("江苏省");
        hotCity.setCityId(922);
        hotCity.setCityName("苏州市");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(19);
        hotCity.setProvinceName("天津");
        hotCity.setCityId(20);
        hotCity.setCityName("天津市");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(1846);
        hotCity.setProvinceName("湖北省");
        hotCity.setCityId(1847);
        hotCity.setCityName("武汉市");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(1975);
        hotCity.setProvinceName("湖南省");
        hotCity.setCityId(1976);
        hotCity.setCityName("长沙市");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(2458);
        hotCity.setProvinceName("重庆");
        hotCity.setCityId(2459);
        hotCity.setCityName("重庆市");
        allHotCities.add(hotCity);
        hotCity = new HotCity();
        hotCity.setProvinceId(2498);
        hotCity.setProvinceName("四川省");
        hotCity.setCityId(2499);
        hotCity.setCityName("成都市");
        allHotCities.add(hotCity);
        hotCities.addAll(allHotCities);
        hotCityAdapter.notifyDataSetChanged();
    }

    /**
     * 加载省市县数据
     */
    private List<Province> loadProvinces() {
        Country country = new Country();
        country.setName("中国");
        country.setId(86);

        // Reads the whole asset line by line into one string without line breaks, then parses it
        // as a JSON array and maps each element to one Province with Gson.
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getAssets().open("address.json"));
            BufferedReader br = new BufferedReader(isr);
            String temp;
            while ((temp = br.readLine()) != null)
                sb.append(temp);
            JsonParser parser = new JsonParser();
            JsonArray element = parser.parse(sb.toString()).getAsJsonArray();
            Gson gson = new GsonBuilder().serializeNulls().create();
            List<Province> provinces = new ArrayList<>();
            for (JsonElement bean : element)
                provinces.add(gson.fromJson(bean, Province.class));
            return provinces;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Grid tap: finds the preset's province and city by id, checks them, labels tabs 0 and 1,
        // and selects tab 2 so that onTabSelected builds the county list from the checked flags.
        if (parent instanceof GridView) {
            HotCity city = hotCities.get(pos);
            Province province;
            City ci = null;
            outer:
            for (int i = 0; i < provinces.size(); i++) {
                province = provinces.get(i);
                // Flags are cleared as the loop passes each entry, and the loop stops at the
                // matching province.
                provinces.get(i).setChecked(false);
                if (province.getId() == city.getProvinceId()) {
                    provinces.get(i).setChecked(true);
                    // The tab shows the name from the parsed tree, while selectedProvince below
                    // takes the preset's name.
                    tabLayout.getTabAt(0).setText(province.getName());
                    selectedProvinceId = city.getProvinceId();
                    selectedProvince = city.getProvinceName();
                    List<City> cities = province.getSub();
                    for (int j = 0; j < cities.size(); j++) {
                        ci = cities.get(j);
                        provinces.get(i).getSub().get(j).setChecked(false);
                        if (ci.getId() == city.getCityId()) {
                            provinces.get(i).getSub().get(j).setChecked(true);
                            tabLayout.getTabAt(1).setText(city.getCityName());
                            selectedCityId = city.getCityId();
                            selectedCity = city.getCityName();
                            tabLayout.getTabAt(2).setText(COUNTY_HINT).select();
                            break outer;
                        }
                    }
                    break;
                }
            }
        } else if (parent instanceof ListView) {
            // List tap: the entry's runtime type shows which level is on screen, and the branches
            // test County, then City, then Province.
            final Place place = places.get(pos);
            if (place instanceof County) {
                // At county level every entry in places is a County, so all are unchecked before
                // the tapped one is checked.
                for (int i = 0; i < places.size(); i++) {
                    ((County) places.get(i)).setChecked(false);
                }
                County county = (County) place;
                county.setChecked(true);
                selectedCounty = county.getName();
                selectedCountyId = county.getId();
                tabLayout.getTabAt(2).setText(county.getName()).select();
                ((County) places.get(pos)).setChecked(true);
                placeAdapter.notifyDataSetChanged();
                // Only a county tap reports to the listener, passing the stored province and city
                // along with this county.
                if (listener != null)
                    listener.onAddressSelected(this, selectedProvinceId,
                            selectedProvince,
                            selectedCityId,
                            selectedCity,
                            selectedCountyId,
                            selectedCounty);
            } else if (place instanceof City) {
                // Unchecks every listed city, and any county under it that is checked but is not
                // the currently selected county, before checking the tapped city and listing its
                // counties.
                for (int j = 0; j < places.size(); j++) {
                    City city = (City) places.get(j);
                    city.setChecked(false);
                    List<County> counties = city.getSub();
                    for (int i = 0; i < counties.size(); i++) {
                        if (counties.get(i).isChecked() && counties.get(i).getId() != selectedCountyId)
                            ((City) places.get(j)).getSub().get(i).setChecked(false);
                    }
                }
                City city = (City) place;
                city.setChecked(true);
                selectedCity = city.getName();
                selectedCityId = city.getId();
                tabLayout.getTabAt(1).setText(city.getName());
                tabLayout.getTabAt(2).setText(COUNTY_HINT).select();
                places.clear();
                places.addAll(city.getSub());
                placeAdapter.notifyDataSetChanged();
            } else if (place instanceof Province) {
                // The list is reset to all provinces first, so the loop below visits every
                // province. Within each province, cities stay checked only if their id equals
                // selectedCityId.
                places.clear();
                places.addAll(provinces);
                placeAdapter.notifyDataSetChanged();
                for (int j = 0; j < places.size(); j++) {
                    Province province = (Province) places.get(j);
                    province.setChecked(false);
                    List<City> cities = province.getSub();
                    for (int i = 0; i < cities.size(); i++) {
                        if (cities.get(i).isChecked() && cities.get(i).getId() != selectedCityId) {
                            provinces.get(j).getSub().get(i).setChecked(false);
                            ((Province) places.get(j)).getSub().get(i).setChecked(false);
                        }
                    }
                }
                Province province = (Province) place;
                province.setChecked(true);
                selectedProvince = province.getName();
                selectedProvinceId = province.getId();
                tabLayout.getTabAt(0).setText(province.getName());
                // Selecting tab 1 runs onTabSelected too, but the list is then set directly to
                // this province's cities below.
                tabLayout.getTabAt(1).setText(CITY_HINT).select();
                tabLayout.getTabAt(2).setText(COUNTY_HINT);
                places.clear();
                places.addAll(province.getSub());
                placeAdapter.notifyDataSetChanged();
            }
        }
        // Any grid or list tap shows the tab row, hides the hot-city heading and empties the grid;
        // the grid is not repopulated in this class.
        tabContainer.setVisibility(View.VISIBLE);
        hotCityText.setVisibility(View.INVISIBLE);
        hotCities.clear();
        hotCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Rebuilds the list from checked flags. Tab 0 shows all provinces and tab 1 the first
        // checked province's cities. Tab 2 shows the counties of the checked city in each checked
        // province, and the last such province wins because only the inner loop breaks. If nothing
        // is checked, the list keeps its contents.
        int position = tab.getPosition();
        switch (position) {
            case 0:
                places.clear();
                places.addAll(provinces);
                placeAdapter.notifyDataSetChanged();
                break;
            case 1:
                for (int i = 0; i < provinces.size(); i++) {
                    Province province = provinces.get(i);
                    if (province.isChecked()) {
                        places.clear();
                        places.addAll(province.getSub());
                        placeAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < provinces.size(); i++) {
                    Province province = provinces.get(i);
                    if (province.isChecked()) {
                        List<City> cities = province.getSub();
                        for (int j = 0; j < cities.size(); j++) {
                            City city = cities.get(j);
                            if (city.isChecked()) {
                                places.clear();
                                places.addAll(cities.get(j).getSub());
                                placeAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Unselect and reselect do nothing, so tapping the current tab again leaves the list as it is.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * Only one listener is kept, so a later call replaces it; passing null stops callbacks, since
     * the county branch checks for null before calling.
     */
    public void setOnAddressListener(OnAddressListener listener) {
        this.listener = listener;
    }

    public interface OnAddressListener {
        /**
         * Called after a county tap with the ids and names held in the selection fields at that
         * moment.
         */
        void onAddressSelected(AddressView addressView, int provinceId, String province, int cityId, String city, int countyId, String county);
    }
}
