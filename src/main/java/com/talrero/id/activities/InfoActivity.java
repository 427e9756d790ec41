/*
 * Shows a device information screen: this app's version code, IMEI, serial number and MAC address,
 * and a list of apps stored as checked in the local database. onCreate runs mUtils, then setViews,
 * then createObjects. That order matters, since createObjects sets an adapter on lvMain, which
 * setViews looks up. loadApps fills aList, which is then wrapped in an ApplicationInfoAdapter for
 * display.
 */
package com.talrero.id.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrero.id.R;
import com.talrero.id.adapters.ApplicationInfoAdapter;
import com.talrero.id.database.DatabaseHelper;
import com.talrero.id.model.AppDetail;
import com.talrero.id.model.ModelAppList;
import com.talrero.id.utils.CommonUtils;
import com.talrero.id.utils.Utility;

import java.util.Collection;
import java.util.List;

public class InfoActivity extends Activity implements AdapterView.OnItemClickListener {

    public ListView lvMain;
    public List<ModelAppList> listMain;
    List<AppDetail> aList;
    ApplicationInfoAdapter lvAdapter;
    Context context;
    TextView imeiTextView, serialTextView, macTextView, TV_MDMVersion;
    ImageView imageView;
    private boolean logEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_dialog);
        // Stored before the other steps because setViews, loadApps and getAppVersionCode all read
        // this field.
        this.context = this;
        mUtils();
        setViews();
        createObjects();
    }

    public void mUtils() {
        this.logEnabled = Utility.ShowLogOrNot();
    }

    /**
     * The adapter is attached only when aList is non-null. An empty query result still gets an
     * adapter, but a failed query leaves aList null, so the list view gets no adapter and no click
     * listener.
     */
    public void createObjects() {
        /* get apps*/
        loadApps();

        if (aList != null) {
            lvAdapter = new ApplicationInfoAdapter(this.context, aList);
            lvMain.setAdapter(lvAdapter);
            lvMain.setOnItemClickListener(this);
            Utility.setPackageList(listMain);
        }
    }



    public void setViews() {

        lvMain = findViewById(R.id.lvMainFrag);
        imeiTextView = findViewById(R.id.tv_imei);
        serialTextView = findViewById(R.id.tv_serial);
        macTextView = findViewById(R.id.tv_mac);
        TV_MDMVersion = findViewById(R.id.tv_mdm_version);

        // Any exception here is printed and ends this block, so text views after the failing call
        // keep their layout defaults.
        try {
            TV_MDMVersion.setText(String.valueOf(getAppVersionCode()));

            String imei = CommonUtils.getIMEI(context);
            String serialNo = CommonUtils.getSerialNumber(context);
            String mac_Address = Utility.getMacAddr();

            imeiTextView.setText(imei);
            serialTextView.setText(serialNo);
            macTextView.setText(mac_Address);
            imageView= findViewById(R.id.qrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up AppDetail rows whose "checked" column is true. On any error aList keeps its
     * previous value, which is null on the first call.
     */
    private void loadApps() {

        try {
            aList = DatabaseHelper.getInstance(this.context).getAppDetailsRuntimeExceptionDao()
                    .queryForEq("checked", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats null the same as an empty collection: both null and an empty list return true.
     */
    public static boolean isEmpty(Collection<?> coll) {
        if (coll != null) {
            return coll.isEmpty();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Reads the versionCode of this app's own package, falling back to 0 if the package lookup
     * throws.
     */
    private int getAppVersionCode() {
        int code = 0;
        try {
            PackageManager manager = this.context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

}
