/*
 * Lets the user pick a server address and two similarity thresholds from spinners and toggle
 * liveness detection, all kept in MMKV storage. The spinners start at the stored values and are
 * written back only when save is tapped, which also closes the screen. The switch, by contrast,
 * writes its value at once. The screen runs without a presenter.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.calverex.mywidget.MySpinner;
import com.calverex.pcheck.R;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

  @BindView(R.id.sp_ip)
  MySpinner spIp;
  @BindView(R.id.sp_onesimilar)
  MySpinner spOneSimilar;
  @BindView(R.id.sp_moresimilar)
  MySpinner spMoreSimilar;
  @BindView(R.id.sw_live)
  Switch swLive;

  /**
   * Choices for the IP spinner, filled in initData.
   */
  private ArrayList<String> ipList = new ArrayList<>();
  /**
   * Threshold choices shared by both similarity spinners, held as strings.
   */
  private ArrayList<String> similarList = new ArrayList<>();

  @Override
  protected int loadContentXml() {
    return R.layout.activity_setting;
  }

  @Override
  protected void initData() {
    ipList.add("http://192.168.2.162");
    ipList.add("http://203.0.113.10:8089");
    ipList.add("https://test.exam-portal.example");
    ipList.add("https://exam-portal.example");
    // similarity thresholds 10..89
    for (int i = 10; i < 90; i++) {
      similarList.add(String.valueOf(i));
    }
  }

  @Override
  protected void initTitleBar() {
    TitleBarUtil titleBarUtil = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
    titleBarUtil.setTitleText("设置")
        .setTitleBarBgRes(getColor(R.color.bar_blue))
        .setLeftOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            finish();
          }
        });
  }

  @Override
  protected void initBaseView() {

    //设置IP
    spIp.setItemsData(ipList);
    // Preselects the stored address, or MMKVUtil.DefaultIP when none is stored.
    String ip = (String) MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP);
    spIp.setDefaultData(ip);
    // The empty listener leaves the choice unsaved until tv_save is clicked.
    spIp.setonClickListener(new MySpinner.myOnClickListener() {
      @Override
      public void onShow() {

      }

      @Override
      public void onItemClick(int index) {

      }
    });

    //设置一对一相似度
    spOneSimilar.setItemsData(similarList);
    // Both similarity spinners fall back to the same MMKVUtil.Similarity default.
    String oneSimilar = (String) MMKVUtil.get(MMKVUtil.OneSimilar, MMKVUtil.Similarity);
    spOneSimilar.setDefaultData(oneSimilar);
    spOneSimilar.setonClickListener(new MySpinner.myOnClickListener() {
      @Override
      public void onShow() {

      }

      @Override
      public void onItemClick(int index) {

      }
    });

    //设置一对多相似度
    spMoreSimilar.setItemsData(similarList);
    String moreSimilar = (String) MMKVUtil.get(MMKVUtil.MoreSimilar, MMKVUtil.Similarity);
    spMoreSimilar.setDefaultData(moreSimilar);
    spMoreSimilar.setonClickListener(new MySpinner.myOnClickListener() {
      @Override
      public void onShow() {

      }

      @Override
      public void onItemClick(int index) {

      }
    });

    //设置是否开启活体检测
    boolean isMegLive = (boolean) MMKVUtil.get(MMKVUtil.IsMegLive, true);
    // Unlike the spinners, the switch saves each change immediately, so leaving by the back arrow
    // keeps it.
    swLive.setChecked(isMegLive);
    swLive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MMKVUtil.put(MMKVUtil.IsMegLive, isChecked);
      }
    });
  }

  @Override
  public BasePresenter initPresenter() {
    // Returns no presenter; this screen works only with MMKV storage.
    return null;
  }

  @OnClick({R.id.tv_save})
  protected void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_save:
        // Reads each spinner's current item and stores it; leaving through the title bar's back
        // arrow skips these writes.
        String ip = spIp.getItemData();
        MMKVUtil.put(MMKVUtil.IP, ip);

        String oneSimilar = spOneSimilar.getItemData();
        MMKVUtil.put(MMKVUtil.OneSimilar, oneSimilar);

        String moreSimilar = spMoreSimilar.getItemData();
        MMKVUtil.put(MMKVUtil.MoreSimilar, moreSimilar);

        finish();
        break;
      default:
        break;
    }
  }
}
