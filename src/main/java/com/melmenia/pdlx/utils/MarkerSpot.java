/*
 * Puts one marker per MarkerBean on an AMap map and renders each info window as an inflated layout
 * with the marker's image and a cancel control. The constructor makes this object the map's info
 * window adapter and marker click listener, replacing any set earlier, and adds the markers. Each
 * marker stores its bean's image path in the title and its bean id in the snippet; renderMarker
 * loads the image from the title and turns a tap on it into an OnImageClickListener call carrying
 * the snippet id.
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

public class MarkerSpot implements AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    private Context context;
    private AMap aMap;
    private String id;

    private List<Marker> markerList = new ArrayList<>();
    /**
     * Must be set through setListener before any image is tapped, because the image click calls it
     * without a null check.
     */
    private OnImageClickListener listener;

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public MarkerSpot(AMap aMap, Context context, List<MarkerBean> data,String id) {
        this.context = context;
        this.aMap = aMap;
        this.id = id;
        addMarkersToMap(data);
    }

    /**
     * Receives the marker's snippet, which is the bean id written as text.
     */
    public interface OnImageClickListener {
        void onImageClick(String id);
    }
    public void addMarkersToMap(List<MarkerBean> data) {
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        // Each bean's position and strings are copied into the options; the Marker in markerList
        // is tagged with the bean's index in data, starting at 0 for every call.
        for (int i = 0; i < data.size(); i++) {
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(data.get(i).getLat(), data.get(i).getLng()))
                    .title(data.get(i).getImg()).snippet(data.get(i).getId() + "");
            aMap.addMarker(options);
            Marker marker1 = new Marker(options);
            marker1.setObject(i);
            markerList.add(marker1);
        }
    }


    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_mark, null);
        renderMarker(view, marker);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_mark, null);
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
        // The snippet was set from the bean id in addMarkersToMap; it is captured here so the
        // image click reports that id.
        String markerId = marker.getSnippet();
        // The title holds the image path, prefixed with the host here; on a load failure the
        // default load image is shown.
        Glide.with(context).load("http://app.example" + markerTitle)
                .error(R.drawable.icon_img_load_style1).into(bg);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImageClick(markerId);
            }
        });
        mapCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel control closes the window of the marker it was rendered for.
                marker.hideInfoWindow();
            }
        });
    }
}
