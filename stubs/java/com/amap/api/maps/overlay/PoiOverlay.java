// Stand-in for the AMap 3D map overlay (com.amap.api.maps.overlay.PoiOverlay): the overlay never
// adds markers of its own here, so there is nothing to remove or zoom to, and every marker is
// foreign to it.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
    public PoiOverlay(AMap map, List<PoiItem> pois) {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }

    public int getPoiIndex(Marker marker) {
        return -1;
    }
}
