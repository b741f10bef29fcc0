/*
 * Opens a route to a destination in Amap. If the Amap app package is installed, its androidamap
 * route URI is launched with only the destination point and encoded name; otherwise a uri.amap.com
 * navigation page opens in a browser, with start and end as longitude,latitude pairs and walking
 * mode. Any exception from parsing or launching is printed and swallowed, so the caller gets no
 * sign that it failed.
 */
package com.melmenia.pdlx.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class JumpMapUtil {
    private Context context;

    public JumpMapUtil(Context context) {
        this.context = context;
    }

    /**
     * 调用地图
     *
     * @param s_lat 开始纬度
     * @param s_lng 开始经度
     * @param e_lng 结束经度
     * @param e_lat 结束纬度
     * @param title 地点名称
     */
    public void startMap(String s_lat, String s_lng, String e_lng, String e_lat, String title){

        // The signature takes the end longitude before the end latitude, and this URI sends e_lat
        // as dlat and e_lng as dlon, so callers must pass them in that order.
        String gdUri = "androidamap://route?sourceApplication=DemoApp&dlat=" + e_lat + "&dlon=" + e_lng + "&dname=" + Uri.encode(title) + "&dev=0&t=4";
        try {
            if (isAvailable(context, "com.autonavi.minimap")) {
                Intent i = Intent.parseUri(gdUri, 0);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(i);
            } else {
                // Unlike the app URI, the web URL also uses the start point; the title is
                // URI-encoded here too, so spaces and non-ASCII names survive in the query.
                String webUrl = "http://uri.amap.com/navigation?from=" + s_lng + "," + s_lat + "&to=" + e_lng + "," + e_lat + "," + Uri.encode(title) + "&mode=walk";
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                context.startActivity(web);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every installed package and looks for an exact name match; a null package list counts
     * as not installed.
     */
    boolean isAvailable(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
