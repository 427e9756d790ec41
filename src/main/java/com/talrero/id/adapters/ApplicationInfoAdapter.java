/*
 * Backs a ListView with one row per AppDetail, showing its label, the value of getCode as the
 * version name, an icon decoded from a Base64 string, and a version code read live from
 * PackageManager by package name. getView reuses recycled rows through a holder kept in each row's
 * tag, so inflating and view lookups happen only once per row. The constructor sets up the shared
 * Universal Image Loader singleton with memory and disk caching. getView also records its parent
 * in a static field, which getMyView reads afterwards.
 */
package com.talrero.id.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrero.id.R;
import com.talrero.id.model.AppDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Random;

public class ApplicationInfoAdapter extends BaseAdapter {
    private  List<AppDetail> list;
    private LayoutInflater mLayoutInflater; //to create layout from xml in ListView
    private  Context mContext;
    /**
     * Static and set on every getView call, so it holds the parent of the latest bind; getMyView
     * needs at least one getView call first.
     */
    public static ViewGroup mViewGroup;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    private Random rand;

    public ApplicationInfoAdapter(Context mContext, List<AppDetail> list) {
        this.mContext = mContext;
        this.list = list;
        mLayoutInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

        // to initialize display image option for cach image in memory and on disk
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        //inthinialize Universal Image Loader
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
        imageLoader.init(config);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AppDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an app if the list changes
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup view) {
        MyViewContain mViewContain;
        View v = convertview;
        mViewGroup=view;
        // A null convertview means no row is available for reuse, so a new row is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertview == null) {
            mViewContain = new MyViewContain();
            v = mLayoutInflater.inflate(R.layout.row_main_frag, null);
            mViewContain.tv_Name = v.findViewById(R.id.tv_appName);
            mViewContain.tv_Ver = v.findViewById(R.id.tv_appVer_name);
            mViewContain.tv_code = v.findViewById(R.id.tv_appVer_code);
            mViewContain.logo = v.findViewById(R.id.iv_appLogo);

            v.setTag(mViewContain);
        }else{
            mViewContain = (MyViewContain) convertview.getTag();
        }
        mViewContain.tv_Name.setText( list.get(position).getLabel());
        mViewContain.tv_Ver.setText("Version Name : "+list.get(position).getCode());
        // A null bitmap from decodeBase64 clears the image, but malformed Base64 makes this
        // getView call throw.
        mViewContain.logo.setImageBitmap(decodeBase64(list.get(position).getIcon()));
        // The installed version code is queried on every bind; a package that is not installed
        // shows "Version Code : 0".
        mViewContain.tv_code.setText("Version Code : "+getAppVersionCode(list.get(position).getName()));
        return v;

    }
    /**
     * getView fills tv_Name, tv_Ver, tv_code and logo; the other fields are never assigned here
     * and stay null.
     */
    private static class MyViewContain{
        TextView tv_Name;
        TextView tv_Ver;
        TextView tv_code;
        ImageView install;
        ImageView unInstall;
        ImageView update;
        ImageView logo;
        TextView tvStatus;
    }
/**
 * Asks PackageManager for the named package and returns its int versionCode, or 0 when
 * NameNotFoundException is thrown and the stack trace is printed.
 */
private   int getAppVersionCode(String packageName) {
        int versionCode=0;
    try {
        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo( packageName, PackageManager.GET_SIGNATURES);
        versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {  e.printStackTrace();}
     return versionCode;
    }
    // base64 du lieu user
    public Bitmap decodeBase64( String input) {
        // Bytes that are not an image make decodeByteArray return null.
        // Malformed Base64 throws IllegalArgumentException to the caller.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
    /**
     * getChildAt indexes the children the parent currently holds, which a recycling ListView keeps
     * only for visible rows, so pos counts visible rows rather than adapter positions.
     */
    public static View  getMyView(int pos){
        return mViewGroup.getChildAt(pos);
    }
}
