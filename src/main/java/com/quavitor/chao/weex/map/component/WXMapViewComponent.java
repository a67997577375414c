/*
 * A Weex map component that keeps the centre, zoom, marker flag and title it was given and pushes
 * them into the AMap map through updateMap after each setter. Settings can come in any order:
 * nothing moves on the map until setCenter has parsed a valid place, and after that every setter
 * redraws the camera and the marker. While a finger is on the map, the touch listener stops the
 * scrolling parents from taking the gesture. The activity lifecycle reaches the MapView through
 * onActivityResume, onActivityPause and onActivityDestroy.
 */
package com.quavitor.chao.weex.map.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quavitor.chao.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The pages' "Map" component: an AMap map centred on one place with its marker, set up like the
 * native location page (no zoom buttons, zoom 13, zoom 3 for places abroad, drags kept from the
 * scrolling parent).
 */
public class WXMapViewComponent extends WXComponent<MapView> {

    private static final float DEFAULT_ZOOM = 13f;
    private static final float ABROAD_ZOOM = 3f;

    /**
     * Null until setCenter gets a parseable place, and updateMap does nothing while it is null.
     */
    private LatLng mCenter;
    private float mZoom = DEFAULT_ZOOM;
    private boolean mShowMarker = true;
    private String mTitle;
    /**
     * The marker is added once and then reused; it is removed and set to null only when the marker
     * is turned off.
     */
    private Marker mMarker;

    public WXMapViewComponent(WXSDKInstance instance, WXVContainer parent) {
        super(instance, parent);
    }

    @Override
    protected MapView initComponentHostView(Context context) {
        final MapView mapView = new MapView(context);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The map needs onCreate before any other call, and onResume to draw.
        mapView.onCreate(null);
        mapView.onResume();
        AMap map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        // On ACTION_DOWN the parent chain is told not to intercept, so a drag pans the map and
        // does not scroll the page. On ACTION_UP or ACTION_CANCEL it may intercept again. The null
        // check covers touches on a map that has no parent.
        map.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (mapView.getParent() == null) {
                    return;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
            }
        });
        return mapView;
    }

    /**
     * The place as latitude then longitude, the order the API's location arrays use: "[31.2,121.4]"
     * or "31.2,121.4". Anything else leaves the map where it is.
     */
    public void setCenter(String center) {
        LatLng latLng = parseLatLng(center);
        if (latLng == null) {
            return;
        }
        mCenter = latLng;
        updateMap();
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
        updateMap();
    }

    /**
     * Whether the place gets the map pin; on by default.
     */
    public void setMarker(boolean showMarker) {
        mShowMarker = showMarker;
        updateMap();
    }

    /**
     * The marker's title.
     */
    public void setTitle(String title) {
        mTitle = title;
        updateMap();
    }

    private void updateMap() {
        // createView makes sure a host view exists, because a setter can run before the view is
        // built.
        createView();
        if (mCenter == null) {
            return;
        }
        AMap map = getHostView().getMap();
        CameraPosition position = new CameraPosition.Builder().zoom(mZoom).bearing(0).tilt(0)
                .target(mCenter).build();
        // When AMap marks the position as abroad, the requested zoom is replaced by ABROAD_ZOOM,
        // and bearing and tilt stay 0.
        if (position.isAbroad) {
            position = new CameraPosition.Builder(position).zoom(ABROAD_ZOOM).build();
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));

        if (!mShowMarker) {
            if (mMarker != null) {
                mMarker.remove();
                mMarker = null;
            }
            return;
        }
        // The icon is only set here, so later calls change just the position and the title.
        if (mMarker == null) {
            MarkerOptions options = new MarkerOptions().draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gps_map));
            mMarker = map.addMarker(options);
        }
        mMarker.setPosition(mCenter);
        mMarker.setTitle(mTitle);
    }

    static LatLng parseLatLng(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Brackets are removed before the split, so "[31.2,121.4]" and "31.2,121.4" both give
        // {"31.2", "121.4"}. Input with one value or with three values does not give two parts and
        // returns null.
        String[] parts = text.replace("[", "").replace("]", "").split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            // Out-of-range values are refused: "95,10" gives null, so setCenter leaves the map
            // where it is.
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                return null;
            }
            return new LatLng(lat, lng);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void onActivityResume() {
        // The host view is null when the component was never rendered, and in that case there is
        // nothing to resume.
        if (getHostView() != null) {
            getHostView().onResume();
        }
    }

    public void onActivityPause() {
        if (getHostView() != null) {
            getHostView().onPause();
        }
    }

    public void onActivityDestroy() {
        destroy();
    }

    @Override
    public void destroy() {
        MapView mapView = getHostView();
        if (mapView != null) {
            // The MapView gets onDestroy before the superclass tears the component down. Dropping
            // the marker keeps a later updateMap from using a marker that belongs to the destroyed
            // map.
            mapView.onDestroy();
        }
        mMarker = null;
        super.destroy();
    }
}
