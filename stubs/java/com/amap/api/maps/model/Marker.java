// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Marker): a marker the map recorded.
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
