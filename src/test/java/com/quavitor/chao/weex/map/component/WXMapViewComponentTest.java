/*
 * Checks that parseLatLng reads "latitude, longitude" pairs, with or without brackets, and returns
 * null for values out of range, a single number, non-numeric text and an empty string.
 */
package com.quavitor.chao.weex.map.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXMapViewComponentTest {

    @Test
    public void centerIsLatitudeThenLongitude() {
        LatLng place = WXMapViewComponent.parseLatLng("[31.23, 121.47]");
        assertEquals(31.23, place.latitude, 1e-9);
        assertEquals(121.47, place.longitude, 1e-9);
        assertEquals(39.9, WXMapViewComponent.parseLatLng("39.9,116.4").latitude, 1e-9);
        // Longitude first is out of range; anything else is no place.
        assertNull(WXMapViewComponent.parseLatLng("121.47,31.23"));
        assertNull(WXMapViewComponent.parseLatLng("31.23"));
        assertNull(WXMapViewComponent.parseLatLng("north,east"));
        assertNull(WXMapViewComponent.parseLatLng(""));
    }
}
