/*
 * Shows a location page with a header for name, address and cover image, an AMap view centred on
 * the coordinates with a marker, and two tabs of posts for the same location. initViews reads
 * location_id and then sets up the map, pager, app bar and view model. loadDataLazy asks
 * LocationViewModel to fetch, and its observer calls doUpdate, which fills the header, moves the
 * camera and stores the bean for the edit button. The MapView is kept in step by forwarding the
 * fragment's lifecycle callbacks to it. Back, edit and more clicks are handled in one onClick.
 */
package com.quavitor.chao.module.tag.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.module.member.adapter.BaseFragmentAdapter;
import com.quavitor.chao.module.tag.viewmodel.LocationViewModel;
import com.quavitor.chao.router.MyRouterManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The {location_id} part of this route is read from the arguments under the same key in initViews.
 */
@Route("chaofakeurl://location/{location_id}")
@NBSInstrumented
public class LocationFragment extends HashtagFragment {

    private String location_id;//用这个地址获取数据




    /**
     * Obtained with the activity as scope, so any fragment of the same activity asking for
     * LocationViewModel gets this same instance.
     */
    protected LocationViewModel mLocationViewModel;
    /**
     * Last bean shown by doUpdate and wrapped by the edit button; it stays null until the first
     * non-null update arrives.
     */
    private LocationBean mLocationBean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // location_id must be set before loadDataLazy and setupViewPager read it.
        if (getArguments() != null) {
            location_id = getArguments().getString("location_id");
        }
        // The map is set up before the view model, so mMapView already exists by the time doUpdate
        // moves its camera.
        initMap(savedInstanceState);

        initViewpager();
        initAppbar();
        initViewModel();

        // Adds 50 pixels of left padding to the title layout.
        layoutTitle.setPadding(50, 0, 0, 0);
    }


    @Override
    protected void initViewModel() {
        mLocationViewModel = ViewModelProviders.of(getActivity()).get(LocationViewModel.class);
        observeViewModel(mLocationViewModel);//注册观察者
    }

    private void observeViewModel(LocationViewModel viewModel) {
        // The observer is tied to this fragment's lifecycle, and each value it receives goes
        // straight to doUpdate.
        viewModel.getObservable().observe(this, new Observer<LocationBean>() {
            @Override
            public void onChanged(@Nullable LocationBean locationDetailBean) {
                doUpdate(locationDetailBean);
            }
        });
    }

    @Override
    protected void loadDataLazy() {
        // Only starts the fetch; the result comes back through the observer registered in
        // observeViewModel.
        mLocationViewModel.get(location_id);
    }




    /**
     * 设置setupViewPager
     *
     * @param viewPager
     */
    @Override
    protected void setupViewPager(ViewPager viewPager) {
        // A fresh list on each call; pages appear in the order they are added, trend first and
        // newest second, both keyed by location_id.
        mFragments = new ArrayList<>();


        LocationTrendFragment locationFragment = LocationTrendFragment.newInstance(
                location_id
        );
        mFragments.add(locationFragment);

        LocationNewestFragment locationNewestFragment = LocationNewestFragment.newInstance(
                location_id
        );
        mFragments.add(locationNewestFragment);

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(),
                mFragments, mTitles);
        viewPager.setAdapter(adapter);
    }






    protected void doUpdate(LocationBean data) {
        // A null update is ignored, leaving the header, the map and mLocationBean as they were.
        if (data == null) {
            return;
        }

        tvName.setText(data.getName());
        tvNameTitle.setText(data.getName());
        tvDesc.setText(data.getAddress());



        // The same cover URL feeds both the background and the circular avatar, which is loaded at
        // 200 by 200.
        MyImageLoader.load(data.getCover_media().getUrl(), ivBg);
        MyImageLoader.loadCircle(data.getCover_media().getUrl(), ivAvatar, 200, 200);

        //map
        Double lat = (Double) data.getLocation().get(0);
        // Index 0 of the location list is read as latitude and index 1 as longitude; each element
        // must be a Double for the casts to succeed.
        Double longt = (Double) data.getLocation().get(1);

        final LatLng latLng = new LatLng(lat, longt);

        // Camera aimed at the location with zoom 13 and no rotation or tilt.
        CameraPosition cameraPosition = new CameraPosition.Builder().zoom(13).bearing(0).tilt(0).target(latLng).build();

        // When the map reports the position as abroad, the same target is kept but the zoom drops
        // from 13 to 3.
        if (cameraPosition.isAbroad) {
            CameraPosition defaultLocation = new CameraPosition.Builder(cameraPosition).zoom(3).build();
            mMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(defaultLocation));

        } else {
            mMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        final String title = data.getName();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);

        // The marker is added with only draggable set to false; its title, icon and position are
        // filled in below.
        final Marker marker = mMapView.getMap().addMarker(markerOption);
        final BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_gps_map);

        // The title, icon and position are applied to the marker inside runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                marker.setTitle(title);
                marker.setIcon(descriptor);

                marker.setPosition(latLng);
            }
        });
        // Stored only after the header and the map have been updated.
        mLocationBean = data;

    }

    @Override
    @OnClick({R.id.ibBack, R.id.ibMore, R.id.ibEdit})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.ibBack:
                getActivity().onBackPressed();

                break;
            case R.id.ibEdit://编辑
                Bundle bundle = new Bundle();
                // Wraps the current mLocationBean, so the editor gets whatever doUpdate stored
                // most recently.
                EditorTopicBean topic = new EditorTopicBean(mLocationBean);
                bundle.putParcelable("extra_topic",topic);

                MyRouterManager.getInstance().enterEdit(getActivity(),bundle);
                break;
            case R.id.ibMore:

                try {
                    // Reads the view model's cached bean rather than mLocationBean. Any failure
                    // here or in starting the intent, such as null data or no app for geo URIs, is
                    // caught and only printed.
                    LocationBean data = mLocationViewModel.getLocalData();
                    double latitute = (Double) data.getLocation().get(0);
                    double longitude = (Double) data.getLocation().get(1);
                    String label = data.getName();


                    // Coordinates form the geo path and the name goes in as the q query.
                    // Formatting uses a fixed locale and the name is URI-encoded.
                    String uriString = String.format(Locale.US, "geo:%1f,%2f?q=%s", latitute, longitude, Uri.encode(label));
                    // A plain ACTION_VIEW intent leaves the choice of map app for the geo URI to
                    // the system.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uriString));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;

        }
        // Pairs with the onClickEventEnter call at the start of this method.
        NBSActionInstrumentation.onClickEventExit();
    }

    //----------------------------------------------------------------------------------------------
    // map
    //----------------------------------------------------------------------------------------------

    MapView mMapView = null;

    private void initMap(Bundle savedInstanceState) {

        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);


        AMap map = mMapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        // Hides the map's zoom buttons.
        uiSettings.setZoomControlsEnabled(false);

        // Watches touches on the map so that a drag pans the map rather than being taken over by a
        // parent view.
        map.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            boolean dragged = false;

            @Override
            public void onTouch(MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // On press the parent is told not to intercept the following events, so it
                        // cannot claim the drag as its own scroll.
                        mMapView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragged = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the parent may intercept again.
                        mMapView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
        });
    }

    //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the fragment's own teardown and relies on initMap having assigned mMapView.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location;
    }
}
