/*
 * Puts one marker per MarkerBean on an AMap map and draws each marker's info window as an inflated
 * layout showing the marker's image with a cancel control. The constructor makes this object the
 * map's info window adapter and marker click listener before adding markers, replacing any set
 * earlier. Each marker carries its bean's image path in the title and its bean id in the snippet,
 * and renderMarker reads the title back to load the image.
 */
package com.melmenia.pdlx.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.MarkerBean;

import java.util.ArrayList;
import java.util.List;

public class MarkerRest implements AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    private Context context;
    private AMap aMap;

    private List<Marker> markerList = new ArrayList<>();

    public MarkerRest(AMap aMap, Context context, List<MarkerBean> data) {
        this.context = context;
        this.aMap = aMap;
        addMarkersToMap(data);
    }

    /**
     * Each call registers this object again and adds the given beans as new markers; the index
     * stored on each Marker restarts at 0 for every call.
     */
    public void addMarkersToMap(List<MarkerBean> data) {
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        for (int i = 0; i < data.size(); i++) {
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(data.get(i).getLat(), data.get(i).getLng()))
                    .title(data.get(i).getImg()).snippet(data.get(i).getId() + "");
            aMap.addMarker(options);
            // markerList gets a Marker built from the same options, tagged with the bean's index
            // in data.
            Marker marker1 = new Marker(options);
            marker1.setObject(i);
            markerList.add(marker1);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_mark_rest, null);
        renderMarker(view, marker);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_mark_rest, null);
        renderMarker(view, marker);
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click handling, which shows the info
        // window built above.
        return false;
    }

    private void renderMarker(View view, Marker marker) {
        TextView mapCancel = (TextView) view.findViewById(R.id.map_cancel);
        ImageView bg = (ImageView) view.findViewById(R.id.map_bg);
        String markerTitle = marker.getTitle();
        // The title holds the image path, prefixed with the host here; on a load failure the
        // default load image is shown.
        Glide.with(context).load("http://app.example" + markerTitle)
                .error(R.drawable.icon_img_load_style1).into(bg);
        mapCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel control closes the window of the marker it was rendered for, which
                // the listener captures.
                marker.hideInfoWindow();
            }
        });
    }
}
