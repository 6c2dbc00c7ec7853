/*
 * Lets the user pick an address on an AMap map and returns it to the calling activity as a JSON
 * string. A one-shot high-accuracy location fix, or coordinates passed in the "loc" extra, centres
 * the camera. Each time the camera settles, its target becomes currentPoint and, unless the move
 * came from a picked suggestion, a background reverse geocode turns it into the selection and the
 * marker's title. Typing fetches input tips; picking one moves the camera there, makes it the
 * selection and starts a nearby POI search whose first hit replaces it. The done button packs the
 * selection with currentPoint into the result.
 */
package com.obbedor.wise.seller.activity.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5TitleView;
import com.obbedor.wise.seller.activity.h5.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location source, location listener, info-window adapter and search listener, so
 * most AMap callbacks land in this one object and share its fields.
 */
public class LocationActivity extends BaseActivity implements AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnMapTouchListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private AMap map;
    private MapView mapView;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private List<PoiItem> pois;
    private List<Tip> tips;
    /**
     * Set by onTipSelected just before it moves the camera, so the next onCameraChangeFinish skips
     * reverse geocoding; that callback clears it again.
     */
    private boolean ignoreCameraChange;
    private ProgressDialog progressDialog = null;
    /**
     * Reset to zero by each nearby search; only the first page of ten results is requested.
     */
    private int pageNum = 0;
    private String keyword = "";
    private boolean firstLoad = true;
    private Marker marker;
    /**
     * The address that the done button returns; while it is null, pressing done does nothing.
     */
    private PoiItem selectedPoi = null;
    /**
     * The map point the selection refers to; a new object is created on every camera stop, which
     * lets the posted geocode result detect a stale point by reference.
     */
    private LatLonPoint currentPoint;
    private AutoCompleteTextView searchInput;
    private String selectedName;
    /**
     * When non-empty, input tips are limited to this city; when empty, tips are not city-limited.
     */
    private String cityCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();

        initSearchView();
    }

    private void initSearchView() {
        searchInput = findViewById(R.id.keyWord);

        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Whitespace-only text sends no request, so old suggestions stay in the dropdown.
                String newText = s.toString().trim();
                if (newText.length() > 0) {
                    LogUtil.d("查询城市+地点", cityCode + "_" + newText);
                    InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
                    Inputtips inputTips = new Inputtips(LocationActivity.this,
                            inputquery);

                    // The query carries cityCode in both cases; only the limit flag depends on it
                    // being non-empty.
                    if (!StringUtil.isStringEmpty(cityCode)) {
                        inputquery.setCityLimit(true);
                    }
                    inputTips.setInputtipsListener(tipsListener);
                    // Results arrive later in tipsListener, which replaces the tips list and the
                    // dropdown adapter.
                    inputTips.requestInputtipsAsyn();
                }
            }
        });

        searchInput.setOnItemClickListener((parent, view, position, id) -> LocationActivity.this.onSuggestionClicked(parent, view, position, id));
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (Exception e) {
        }

        geocodeSearch.setOnGeocodeSearchListener(this);
        progressDialog = new ProgressDialog(this);

        showKeyboard(searchInput);
        H5TitleView h5TitleView = findViewById(R.id.h5tv_title);
        h5TitleView.setTitle("选择地址");
        h5TitleView.setOnClickBackListener(() -> LocationActivity.this.closeActivity());
        // The second argument to MenuBean is passed through as given; the click handler returns
        // the current selection.
        h5TitleView.showButton(new MenuBean("完成", 2, view -> LocationActivity.this.confirmSelection(view)));

        findViewById(R.id.btn_clear_search).setOnClickListener(view -> LocationActivity.this.clearSearch(view));
    }

    private void onSuggestionClicked(AdapterView parent, View view, int position, long id) {
        Log.i("MY", "setOnItemClickListener");
        // Guards against a click that refers to a list shorter than the adapter, such as when tips
        // were replaced by a newer response.
        if (tips != null && tips.size() > position) {
            onTipSelected(tips.get(position));
        }
    }

    private void closeActivity() {
        finish();
    }

    private void confirmSelection(View view) {
        if (selectedPoi != null) {
            JsonObject retobj = new JsonObject();
            retobj.addProperty("province", StringUtil.replaceNull(selectedPoi.getProvinceName()));
            retobj.addProperty("city", StringUtil.replaceNull(selectedPoi.getCityName()));
            retobj.addProperty("adName", StringUtil.replaceNull(selectedPoi.getAdName()));
            retobj.addProperty("snippet", StringUtil.replaceNull(selectedPoi.getSnippet()));
            retobj.addProperty("title", StringUtil.replaceNull(selectedPoi.getTitle()));
            // The coordinates come from currentPoint, not from the selected POI; after a tip pick
            // followed by a nearby search, the returned title is the first POI's while the
            // coordinates stay those of the picked tip.
            retobj.addProperty("longitude", currentPoint.getLongitude());
            retobj.addProperty("latitude", currentPoint.getLatitude());
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", retobj.toString());
            // Result code 1 is what the caller receives alongside the "result" extra.
            setResult(1, returnIntent);
            finish();
        }
    }

    private void clearSearch(View view) {
        searchInput.setText("");
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        if (map == null) {
            map = mapView.getMap();
            map.setInfoWindowAdapter(this);

            // The marker is first added once the map has loaded, at the camera's centre.
            map.setOnMapLoadedListener(() -> LocationActivity.this.addMarkerAtCameraCenter());
            map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    currentPoint = new LatLonPoint(cameraPosition.target.latitude,
                            cameraPosition.target.longitude);

                    // A camera stop caused by the user panning, or by the location fix, is reverse
                    // geocoded; a stop caused by picking a suggestion is not.
                    if (!ignoreCameraChange) {
                        goAddress();
                    }
                    // Cleared unconditionally so that only one camera stop is skipped per
                    // suggestion pick.
                    ignoreCameraChange = false;
                }
            });
            setupMyLocation();
        }
    }

    private void setupMyLocation() {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // Registering this activity as the location source makes the map call activate when the
        // location layer is enabled, and deactivate when it stops.
        map.setLocationSource(this);// 设置定位监听
        map.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);// 设置定位蓝点的Style
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。

        myLocationStyle.showMyLocation(true);
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Releases the location client whenever the activity is paused.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (marker != null) {
            marker.destroy();
            marker = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        boolean usedLoc = false;
        // A "loc" JSON extra with "longitude" and "latitude" replaces the fix's coordinates once:
        // the extra is removed and the client destroyed, so later fixes are not overridden again.
        if (getIntent().hasExtra("loc")) {
            JsonObject locObj = new JsonParser().parse(getIntent().getStringExtra("loc")).getAsJsonObject();
            amapLocation.setLongitude(locObj.get("longitude").getAsDouble());
            amapLocation.setLatitude(locObj.get("latitude").getAsDouble());
            getIntent().removeExtra("loc");
            locationClient.onDestroy();
            locationClient = null;
            usedLoc = true;
        }
        if (locationChangedListener != null && amapLocation != null) {
            // A fix with a non-zero error code is used only when its coordinates came from the
            // "loc" extra.
            if (amapLocation.getErrorCode() == 0 || usedLoc) {
                locationChangedListener.onLocationChanged(amapLocation);
                LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                currentPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
                // Zoom level 16 is also used for suggestion picks; ignoreCameraChange is false
                // here, so the resulting camera stop is reverse geocoded.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                ignoreCameraChange = false;
                searchInput.setText("");
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The client is created at most once per activation; with once-location set, it delivers a
        // single fix to onLocationChanged.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 只定位一次
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore any fix that still arrives.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulled even if it was already null, so the next activate builds a fresh client.
        locationClient = null;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Called from onCameraChangeFinish; clears the search text and starts a blocking reverse
     * geocode off the main thread.
     */
    public void goAddress() {
        showDialog();

        searchInput.setText("");

        if (currentPoint != null) {
            new Thread(() -> LocationActivity.this.reverseGeocodeCurrent()).start();
        }
    }

    /**
     * Last formatted address found by reverseGeocodeCurrent; render shows it when the marker has
     * no title.
     */
    String address = "";

    private void reverseGeocodeCurrent() {
        // Captured once so the query and the later staleness check use the same point even if the
        // camera moves meanwhile.
        final LatLonPoint point = currentPoint;
        // Searches within 200 metres of the point using AMap coordinates.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(point, 200,
                GeocodeSearch.AMAP);
        RegeocodeAddress regeocodeAddress = null;

        try {
            // This call blocks, which is why the method runs on its own thread; on failure the
            // address stays null and only the dialog is dismissed.
            regeocodeAddress = geocodeSearch.getFromLocation(regeocodeQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (regeocodeAddress != null) {
            address = regeocodeAddress.getFormatAddress();
        }
        dismissDialog();

        final RegeocodeAddress found = regeocodeAddress;
        // The selection, marker and info window are updated on the main thread, where handler was
        // created, and only if the point is still the current one.
        handler.post(() -> {
            // Reference comparison: any later camera stop replaces currentPoint with a new object,
            // so results for an older point are dropped.
            if (found != null && point == currentPoint) {
                selectedPoi = new PoiItem("regeo", point, found.getFormatAddress(), "");
                if (marker == null) { //还没有添加图标
                    // Covers a geocode result that arrives before the map-loaded callback has
                    // added the marker.
                    addMarkerAtCameraCenter();
                }
                marker.setTitle(found.getFormatAddress());
                LocationActivity.this.showMarkerInfo();
            }
        });
    }

    /**
     * Created when the activity is constructed, on the main thread, so posted work runs there.
     */
    Handler handler = new Handler();

    private void showMarkerInfo() {
        marker.showInfoWindow();
    }

    /**
     * Runs after a suggestion pick: a first-page search of ten POIs within 1000 metres of
     * currentPoint, using the keyword field, which starts empty.
     */
    protected void searchPoisNearby() {
        pageNum = 0;
        poiQuery = new PoiSearch.Query(keyword, "", "");
        poiQuery.setCityLimit(false);// 是否限制在当前城市
        poiQuery.setPageSize(10);// 设置每页最多返回多少条
        poiQuery.setPageNum(pageNum);// 设置查第一页

        if (currentPoint != null) {
            try {
                poiSearch = new PoiSearch(this, poiQuery);
            } catch (Exception e) {
            }

            poiSearch.setOnPoiSearchListener(this);

            // The third argument asks for results sorted by distance, so the first item is the
            // nearest.
            poiSearch.setBound(new PoiSearch.SearchBound(currentPoint, 1000, true));

            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * Callback for asynchronous reverse geocoding; it replaces the selection with the formatted
     * address at currentPoint when one comes back.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dismissDialog();

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String address = result.getRegeocodeAddress().getFormatAddress();
                selectedPoi = new PoiItem("regeo", currentPoint, address, "");
            }

        } else {
            AndroidUtil.showToast("error code is " + rCode);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results for any query other than the latest poiQuery are ignored, so an older
                // search cannot overwrite a newer pick.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    pois = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    if (pois != null && pois.size() > 0) {

                        // The nearest POI replaces the picked tip as the selection, while
                        // currentPoint still holds the tip's point.
                        selectedPoi = pois.get(0);
                    } else {
                        AndroidUtil.showToast("无搜索结果");
                    }
                }
            } else {
                AndroidUtil.showToast("无搜索结果");
            }
        }
    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void showDialog() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles replies to the requests started in the TextWatcher; 1000 is the success code checked
     * here.
     */
    Inputtips.InputtipsListener tipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == 1000) {// 正确返回

                tips = tipList;
                // Shadows the keyword field with the current box text, used only to highlight
                // matches.
                String keyword = searchInput.getText().toString();
                List<SpannableString> listString = new ArrayList<>();

                for (int i = 0; i < tipList.size(); i++) {
                    String name = tipList.get(i).getName();
                    SpannableString spanhSting = new SpannableString(name);
                    // Only the first occurrence is coloured: for keyword "park" and name "Central
                    // park", indexOf gives 8 and the span covers characters 8 to 12.
                    if (name.contains(keyword)) {
                        int beginStart = name.indexOf(keyword);
                        int end = beginStart + keyword.length();
                        spanhSting.setSpan(new ForegroundColorSpan(Color.parseColor("#FED38A")), beginStart, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    listString.add(spanhSting);
                }

                // A new adapter is built for each response, so positions in the dropdown match
                // indexes in tips.
                ArrayAdapter<SpannableString> aAdapter = new ArrayAdapter<SpannableString>(getApplicationContext(), R.layout.
                        route_inputs, listString);
                searchInput.setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();//刷新数据
                if (firstLoad) {
                    firstLoad = false;
                }
            } else {
                Toast.makeText(LocationActivity.this, "erroCode " + rCode, Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * The map coordinate is converted to a screen pixel, and the marker is then placed by pixel
     * rather than by coordinate.
     */
    private void addMarkerAt(LatLng latLng) {
        Point screenPosition = map.getProjection().toScreenLocation(latLng);

        marker = map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.purple_pin)));

        marker.setPositionByPixels(screenPosition.x, screenPosition.y);

        marker.setZIndex(1.0f);
    }

    private void addMarkerAtCameraCenter() {
        addMarkerAt(map.getCameraPosition().target);
    }

    /**
     * Makes a suggestion the selection and centres the map on it; a tip without a point only
     * updates selectedName.
     */
    private void onTipSelected(Tip tip) {
        selectedName = tip.getName();

        if (tip.getPoint() == null) {
            return;
        }

        // Set before the move so that the camera event from this selection is not
        // reverse-geocoded.
        ignoreCameraChange = true;
        currentPoint = tip.getPoint();
        // The district goes into the city field and the area name is blanked, so the result JSON
        // has an empty "adName" for tip picks.
        selectedPoi = new PoiItem("tip", currentPoint, selectedName, tip.getAddress());
        selectedPoi.setCityName(tip.getDistrict());
        selectedPoi.setAdName("");

        map.moveCamera(CameraUpdateFactory
                .newLatLngZoom(
                        new LatLng(currentPoint.getLatitude(),
                                currentPoint.getLongitude()), 16));

        // Called with the search box, as in initSearchView, after the camera move.
        showKeyboard(searchInput);

        searchPoisNearby();
    }

    /**
     * 查询硬件输入管理器，显示或隐藏键盘
     *
     * @param view 输入焦点view
     */
    private void showKeyboard(View view) {
        // Requests the soft keyboard for the view and then hides it from the view's window, in
        // that order.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    View infoWindowView = null;

    @Override
    public View getInfoContents(Marker marker) {
        // The view is inflated once and reused; each call only re-renders its title.
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null);
            TextView txtTitle = infoWindowView.findViewById(R.id.title);
            // Caps the title width at the screen width minus 200 pixels, so long addresses wrap.
            txtTitle.setMaxWidth(AndroidUtil.getScreenWidth(this) - 200);
        }
        render(marker, infoWindowView);
        return infoWindowView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
        // An untitled marker shows the last reverse-geocoded address instead.
        if (marker.getTitle() == null) {
            ((TextView) view.findViewById(R.id.title)).setText(address);
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
        }
    }
}
