/*
 * Shows a bound device's SN number and bind date, plus a four-tab bar whose tabs swap child
 * fragments in R.id.content. deviceType from the arguments chooses between a plain info block and
 * a block that also shows blood-oxygen and heart-rate readings. initData reads the arguments,
 * fills the info views, builds the tab entries, takes up child fragments restored by the manager,
 * wires the tab listener and opens tab 0. The child fragments are created lazily and kept
 * afterwards: switchTab hides every one that exists, then adds the chosen one or shows it again.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.Spo2AndHr;
import com.dalralor.sleepwell.model.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import com.dalralor.sleepwell.base.ProductIntroFragment;

public class DeviceInfoFragment extends BaseFragment {
    @BindView(R.id.tb)
    CommonTabLayout tb;
    @BindView(R.id.tv_snNo)
    TextView tv_snNo;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.lv_spo_hr)
    LinearLayout lv_spo_hr;
    @BindView(R.id.rv_bnd_info)
    RelativeLayout rv_bnd_info;
    @BindView(R.id.tv_snNo2)
    TextView tv_snNo2;
    @BindView(R.id.tv_date2)
    TextView tv_date2;
    @BindView(R.id.tv_xy)
    TextView tv_xy;
    @BindView(R.id.tv_xy_date)
    TextView tv_xy_date;
    @BindView(R.id.tv_xl)
    TextView tv_xl;
    @BindView(R.id.tv_xl_date)
    TextView tv_xl_date;

    /**
     * Last index passed to switchTab, mirrored into the tab bar.
     */
    private int currentTab;
    /**
     * Each of the four tab fragments is null until its tab is first chosen or a restored instance
     * is found in initData.
     */
    private DeviceUseGuideFragment deviceUseGuideFragment;
    private TreatReportFragment treatReportFragment;
    private DeviceParameterFragment deviceParameterFragment;
    private ProductIntroFragment productIntroFragment;


    /**
     * Filled in initData with one entry per title. The order of tabTitles must match switchTab's
     * cases 0 to 3.
     */
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] tabTitles = {"用机指南", "治疗报告", "设备参数", "产品介绍"};

    private FragmentManager fragmentManager;//fragment管理器

    private String snNo;
    private String buildingDate;
    /**
     * Read from the "type" argument with a default of 0.
     */
    private int deviceType;//0：血氧无 1：血氧有


    /**
     * Set only when deviceType is 1; otherwise stays null.
     */
    private Spo2AndHr spo2Data;
    private Spo2AndHr hrData;

    /**
     * Puts no "type" key, so initData reads deviceType 0 and shows the plain info block.
     */
    public static DeviceInfoFragment newInstance(String snNo, String buildingDate) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();
        args.putString("snNo", snNo);
        args.putString("buildingDate", buildingDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The readings are stored with putSerializable, so Spo2AndHr must be Serializable. Either
     * reading may be null, and updateInfoViews then leaves that row's texts as the layout has
     * them.
     */
    public static DeviceInfoFragment newInstanceWithSpo2(String snNo, String buildingDate, int deviceType, Spo2AndHr spo2Data, Spo2AndHr hrData) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();
        args.putString("snNo", snNo);
        args.putString("buildingDate", buildingDate);
        args.putInt("type", deviceType);
        args.putSerializable("spo2", spo2Data);
        args.putSerializable("hr", hrData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_info;
    }


    @Override
    public void initData() {

        if (getArguments() != null) {
            snNo = getArguments().getString("snNo");
            buildingDate = getArguments().getString("buildingDate");
            deviceType = getArguments().getInt("type", 0);

            // Only the value 1 loads the readings. Any other value, such as 2, is handled like 0
            // here and in updateInfoViews.
            if (deviceType == 1) {//有血氧
                spo2Data = (Spo2AndHr) getArguments().getSerializable("spo2");
                hrData = (Spo2AndHr) getArguments().getSerializable("hr");
            }
        }

        // Runs after the arguments are read because it fills the views from these fields.
        updateInfoViews();


        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }

        fragmentManager = getChildFragmentManager();
        // After a rotation or process restore the manager brings back the tab fragments; they are
        // taken up again, so switchTab shows them rather than adding new ones on top.
        for (Fragment child : fragmentManager.getFragments()) {
            if (child instanceof DeviceUseGuideFragment) deviceUseGuideFragment = (DeviceUseGuideFragment) child;
            else if (child instanceof TreatReportFragment) treatReportFragment = (TreatReportFragment) child;
            else if (child instanceof DeviceParameterFragment) deviceParameterFragment = (DeviceParameterFragment) child;
            else if (child instanceof ProductIntroFragment) productIntroFragment = (ProductIntroFragment) child;
        }

        // The entries are complete before setTabData, which builds the visible tabs from them.
        tb.setTabData(tabEntities);

        tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Always opens on tab 0, also after a restore.
        switchTab(0);
    }

    /**
     * 更新绑定器和血氧信息
     */
    private void updateInfoViews() {
        // Type 1 shows lv_spo_hr and fills the "2" texts plus any reading present, and hides
        // rv_bnd_info. For example, with spo2Data set and hrData null, only the blood-oxygen row
        // is filled. Any other type shows rv_bnd_info with the first pair of texts.
        if (deviceType == 1) {//血氧
            lv_spo_hr.setVisibility(View.VISIBLE);
            rv_bnd_info.setVisibility(View.GONE);
            tv_snNo2.setText("SN号：" + snNo);
            tv_date2.setText("绑定日期：" + buildingDate);
            if (spo2Data!=null){
                tv_xy.setText(spo2Data.getValue());
                tv_xy_date.setText(spo2Data.getDate());
            }
            if (hrData!=null){
                tv_xl.setText(hrData.getValue());
                tv_xl_date.setText(hrData.getDate());
            }

        } else {//非血氧
            lv_spo_hr.setVisibility(View.GONE);
            rv_bnd_info.setVisibility(View.VISIBLE);
            tv_snNo.setText("SN号：" + snNo);
            tv_date.setText("绑定日期：" + buildingDate);
        }
    }


    /**
     * 更新界面
     * @param index
     */
    private void switchTab(int index) {

        // One transaction per switch: everything hidden, then one fragment added or shown,
        // committed together.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Hiding every existing fragment first leaves only the chosen one visible. For example,
        // going from 0 to 2 hides the guide and adds the parameter fragment the first time, and
        // shows it again after that.
        hideFragments(transaction);

        // An index outside 0 to 3 matches no case, so every fragment stays hidden while currentTab
        // still takes the index.
        switch (index) {
            case 0:
                if (deviceUseGuideFragment == null) {
                    deviceUseGuideFragment = DeviceUseGuideFragment.newInstance();
                    transaction.add(R.id.content, deviceUseGuideFragment);
                } else {
                    transaction.show(deviceUseGuideFragment);
                }
                break;
            case 1:
                if (treatReportFragment == null) {
                    // Only the report tab gets an argument, the bind date.
                    treatReportFragment = TreatReportFragment.newInstance(buildingDate);
                    transaction.add(R.id.content, treatReportFragment);
                } else {
                    transaction.show(treatReportFragment);
                }
                break;
            case 2:
                if (deviceParameterFragment == null) {
                    deviceParameterFragment = DeviceParameterFragment.newInstance();
                    transaction.add(R.id.content, deviceParameterFragment);
                } else {
                    transaction.show(deviceParameterFragment);
                }
                break;
            case 3:
                if (productIntroFragment == null) {
                    productIntroFragment = ProductIntroFragment.newInstance();
                    transaction.add(R.id.content, productIntroFragment);
                } else {
                    transaction.show(productIntroFragment);
                }
                break;
        }

        currentTab = index;
        // Sets the bar to the same tab, which matters for the switchTab(0) call from initData,
        // where no tap selected it.
        tb.setCurrentTab(currentTab);
        transaction.commit();

    }


    /**
     * 隐藏Fragment
     * @param ft
     */
    private void hideFragments(FragmentTransaction ft) {
        // Fragments that were never created are not in the manager, so they are skipped.
        if (deviceUseGuideFragment != null) {
            ft.hide(deviceUseGuideFragment);
        }
        if (treatReportFragment != null) {
            ft.hide(treatReportFragment);
        }
        if (deviceParameterFragment != null) {
            ft.hide(deviceParameterFragment);
        }
        if (productIntroFragment != null) {
            ft.hide(productIntroFragment);
        }
    }

}
