/*
 * Builds an outlaw record for the student whose number is stored in MMKV: a type picked from a
 * grid, a time of day, up to nine photos from the camera or gallery, and a text note. The
 * presenter supplies the type and photo lists through getTypeListBack and getImgListBack, and
 * initBaseView builds both adapters from those list references. imageList is shared by the photo
 * grid, the dialogs and the upload loop, and usually ends with a placeholder entry whose cell
 * opens the add-photo choice. Submitting first uploads the photos one at a time through
 * adminUploadImgBack, collecting each response, and then sends the record, whose result arrives in
 * uploadOutlawBack.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;
import cn.qqtheme.framework.picker.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.OutlawImageAdapter;
import com.calverex.pcheck.adapter.OutlawTypeAdapter;
import com.calverex.pcheck.presenter.StudentOutlawPresenter;
import com.calverex.pcheck.presenter.contract.StudentOutlawContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.widget.PopupWindowPhoto;
import com.calverex.util.ButtonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StudentOutlawActivity extends BaseActivity<StudentOutlawPresenter> implements StudentOutlawContract.View {

    @BindView(R.id.et_outlaw_date) EditText etOutlawDate;
    @BindView(R.id.rv_type) RecyclerView rvType;
    @BindView(R.id.rv_image) RecyclerView rvImage;
    @BindView(R.id.et_content) EditText etContent;

    /**
     * Type names shown in the type grid; the adapter built in initBaseView uses this same list.
     */
    private ArrayList<String> typeList;
    //选择类型
    private int outlawType=-1;
    /**
     * Photo paths in grid order, followed while there is room by the placeholder path
     * (imageDefault.png inside outlawImageDir).
     */
    private ArrayList<String> imageList;
    private OutlawImageAdapter outlawImageAdapter;
    /**
     * The grid cell tapped last. The camera result, the gallery insert and the delete action all
     * use it as their index, because they run after the tap has finished.
     */
    private int outlawImagePosition=0;
    /**
     * outlawImageDir holds the placeholder path; outlawStuImageDir holds this student's camera
     * files and is passed to each upload.
     */
    private File outlawImageDir,outlawStuImageDir;
    /**
     * A value of -1 means no time has been picked yet, so the picker opens at the current time;
     * after a pick it reopens at that choice.
     */
    private int selectHour = -1;
    private int selectMinute;
    private File takePhotoFile;
    /**
     * Request code that onActivityResult matches to recognize a camera result.
     */
    private final int CAMERA = 1;
    private PopupWindowPhoto popupWindowPhoto;
    /**
     * Index into imageList of the photo now being uploaded; the retry message shows it counted
     * from 1.
     */
    private int uploadImgIndex;
    private ArrayList<String> uploadImgResponseList;//记录上传成功的照片路径
    private ProgressDialog mProgressDialog;
    /**
     * Records whether the submit included photos, so a retry in uploadOutlawBack resends the
     * collected responses rather than null.
     */
    private boolean isHasImg;

    @Override
    public StudentOutlawPresenter initPresenter() {
        return new StudentOutlawPresenter(this);
    }

    @Override
    protected void initData() {
        String studentNo = (String) MMKVUtil.get(MMKVUtil.StuNo,"");
        outlawImageDir = new File(GKApplication.getAppDir(),"outlaw");
        // mkdir creates only one level, so the outlaw folder is made first and the per-student
        // folder inside it second.
        if (!outlawImageDir.exists()){
            outlawImageDir.mkdir();
        }
        outlawStuImageDir = new File(outlawImageDir,studentNo);
        if (!outlawStuImageDir.exists()){
            outlawStuImageDir.mkdir();
        }

        mPresenter.getTypeList();
        // The take-photo icon and outlawImageDir go to the presenter, and its list comes back
        // through getImgListBack. Placeholders added elsewhere use imageDefault.png in this same
        // directory.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.iv_outlaw_takephoto);
        mPresenter.getImgList(outlawImageDir,bitmap);

        uploadImgResponseList = new ArrayList<>();
        popupWindowPhoto = new PopupWindowPhoto(mContext);

        // Only the over-limit case does anything here: it shows a toast that includes the
        // gallery's cap.
        RxGalleryListener.getInstance().setMultiImageCheckedListener(new IMultiImageCheckedListener() {
            @Override
            public void selectedImg(Object item, boolean isChecked) {

            }

            @Override
            public void selectedImgMax(Object item, boolean isChecked, int maxSize) {
                Toast.makeText(mContext, "你最多只能选择"+maxSize+"张图片", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // The left button goes through onBackPressed so the leave confirmation still appears; the
        // right text opens the record list.
        View view = findViewById(android.R.id.content).getRootView();
        new TitleBarUtil(view)
                .setTitleText(getResources().getString(R.string.outlaw_check))
                .setRightText(getResources().getString(R.string.outlaw_record))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setTvRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext,StudentOutlawRecordActivity.class));
                    }
                });
    }

    @Override
    protected void initBaseView() {
        // typeList and imageList must already hold the presenter's lists, because both adapters
        // are built from these references.
        rvType.setLayoutManager(new GridLayoutManager(this,3));
        OutlawTypeAdapter outlawTypeAdapter = new OutlawTypeAdapter(R.layout.item_outlaw_type,typeList);
        rvType.setAdapter(outlawTypeAdapter);
        outlawTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This position is the type sent on submit. It stays -1 until a tap, and submit
                // refuses to proceed while it is -1.
                outlawType = position;
                outlawTypeAdapter.lastClick(position);
            }
        });

        rvImage.setLayoutManager(new GridLayoutManager(this,3));
        outlawImageAdapter = new OutlawImageAdapter(this,R.layout.item_outlaw_image,imageList);
        rvImage.setAdapter(outlawImageAdapter);
        outlawImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                outlawImagePosition = position;
                // A tap on the placeholder offers camera or gallery; a tap on a real photo opens a
                // preview that allows deleting it.
                if (mPresenter.isAddImg(imageList.get(position))){
                    CommonDialogUtils.showTipDialogWithClose((Activity) mContext, getString(R.string.outlaw_photo_tips), "拍照", "图库", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The file is named by cell position, so a new capture for the same
                            // cell replaces the previous file, which is deleted first.
                            takePhotoFile = new File(outlawStuImageDir,"outlaw_"+outlawImagePosition+".jpg");
                            if (takePhotoFile.exists()){
                                takePhotoFile.delete();
                            }
                            Uri fileUri;
                            if (Build.VERSION.SDK_INT < 24) {
                                fileUri = Uri.fromFile(takePhotoFile);
                            } else {
                                fileUri = FileProvider.getUriForFile(
                                        mContext,
                                        getPackageName() + ".fileprovider",
                                        takePhotoFile);
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
                            // The camera's result comes back to onActivityResult with request code
                            // CAMERA.
                            startActivityForResult(takePhotoIntent,CAMERA);
                        }

                        @Override
                        public void onCancelBack() {
                            // The cap counts the placeholder in the list size. For example, three
                            // photos plus the placeholder give a size of 4 and a cap of 6, for
                            // nine photos in total.
                            int maxSize = 10-imageList.size();
                            RxGalleryFinal.with(mContext).image().multiple().hideCamera()
                                    .maxSize(maxSize).subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                                @Override
                                protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                                    //界面添加照片的时候会添加一张默认图片，所以这里要删除一下，不然照片数量一直加1
                                    if (mPresenter.isAddImg(imageList.get(0))){
                                        imageList.remove(0);
                                    }
                                    // Each picked path is inserted at the tapped cell and the
                                    // index moves forward, so the picks keep their order before
                                    // the placeholder. For example, [a, b, P] with cell 2 tapped
                                    // and picks x and y becomes [a, b, x, y, P].
                                    for (MediaBean mediaBean : imageMultipleResultEvent.getResult()){
                                        String path = mediaBean.getOriginalPath();
                                        imageList.add(outlawImagePosition, path);
                                        outlawImagePosition++;
                                    }
                                    // Below nine entries, a placeholder is re-added if the list
                                    // ends with a photo. Above nine, the trailing placeholder is
                                    // dropped: eight photos plus the placeholder give a cap of 1,
                                    // one pick makes the size 10, and removing the last entry
                                    // leaves nine photos.
                                    if (imageList.size()<9){
                                        if(!mPresenter.isAddImg(imageList.get(imageList.size()-1))){
                                            imageList.add(outlawImageDir.getAbsolutePath()+"/imageDefault.png");
                                        }
                                    }else if (imageList.size()>9){
                                        imageList.remove(imageList.size()-1);
                                    }
                                    outlawImageAdapter.setNewData(imageList);
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                }

                            }).openGallery();
                        }
                    });
                }else {
                    if (!popupWindowPhoto.isShowing()){
                        // onDelete removes the tapped entry and appends a placeholder if the list
                        // no longer ends with one, for example after deleting from a grid of nine
                        // photos.
                        popupWindowPhoto.setUrl(imageList.get(position),true,new PopupWindowPhoto.popupWindowListener() {
                            @Override
                            public void onDelete() {
                                imageList.remove(outlawImagePosition);
                                if (!mPresenter.isAddImg(imageList.get(imageList.size()-1))){
                                    imageList.add(outlawImageDir.getAbsolutePath()+"/imageDefault.png");
                                }
                                outlawImageAdapter.notifyDataSetChanged();
                            }
                        });
                        popupWindowPhoto.showAtLocation(view, Gravity.BOTTOM,0,0);
                    }
                }
            }
        });

        // Created once and not cancelable, so it stays up during uploads; the shown code dismisses
        // it only in uploadOutlawBack.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交违规...");
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_student_outlaw;
    }

    @OnClick({R.id.cl_outlaw_date, R.id.et_outlaw_date, R.id.tv_submit})
    protected void onClick(View view){
        // Both the date row and its text field open the same time picker; tv_submit starts the
        // two-step submit.
        switch (view.getId()){
            case R.id.cl_outlaw_date:
            case R.id.et_outlaw_date:
                // When ButtonUtil reports a fast click, the tap is ignored, so rapid taps open
                // only one picker.
                if (ButtonUtil.isFastClick(view)){
                    return;
                }
                TimePicker picker = new TimePicker(this);
                picker.setTitleText("时间段");
                // Only the time is picked. The date is today's, formatted here, and the field
                // becomes that date, a space, hour:minute and :00 for seconds.
                SimpleDateFormat formatterNo = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                String date = formatterNo.format(curDate);
                Calendar calendar = Calendar.getInstance();
                if (selectHour>=0){
                    picker.setSelectedItem(selectHour,selectMinute);
                }else {
                    picker.setSelectedItem(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
                }
                picker.show();
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // Kept so that the next opening of the picker starts at this choice.
                        selectHour = Integer.valueOf(hour);
                        selectMinute = Integer.valueOf(minute);
                        String outlawDate = date+" "+hour+":"+minute+":"+"00";
                        etOutlawDate.setText(outlawDate);
                    }
                });
                break;
            case R.id.tv_submit:
                if (ButtonUtil.isFastClick(view)){
                    return;
                }
                // The only required input is a type; the date and the note may be empty.
                if (outlawType<0){
                    CommonDialogUtils.showTipDialogNoCancel((Activity) mContext,"请先选择违规类型","",null);
                    return;
                }
                mProgressDialog.show();
                // The work runs on the main thread 500 ms after the progress dialog is shown.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //提交需要分两步，第一步上传照片，第二步回调后真正提交
                        if (imageList.size()<2){
                            // With fewer than two entries there is no photo beside the
                            // placeholder, so null is sent as the image list.
                            isHasImg = false;
                            String outlawDate = etOutlawDate.getText().toString();
                            mPresenter.uploadOutlaw(outlawType,outlawDate,etContent.getText().toString(),null);
                        }else {
                            isHasImg = true;
                            // A full list of 9 photos holds no placeholder; otherwise the last
                            // entry is the placeholder and is removed.
                            if (mPresenter.isAddImg(imageList.get(imageList.size()-1))){
                                imageList.remove(imageList.size()-1);//删除照片墙最后一个默认图片
                            }
                            // Uploads start at index 0, and each success reported to
                            // adminUploadImgBack sends the next photo.
                            uploadImgIndex = 0;
                            mPresenter.adminUploadImg(outlawStuImageDir,imageList.get(uploadImgIndex));
                        }
                    }
                },500);
                break;
            default:
                break;
        }
    }

    @Override
    public void getTypeListBack(ArrayList<String> typeList) {
        // Stored by reference; initBaseView passes this same list to the type adapter.
        this.typeList = typeList;
    }

    @Override
    public void getImgListBack(ArrayList<String> imageList) {
        // Stored by reference and later edited in place by the grid, camera and gallery code.
        this.imageList = imageList;
    }

    @Override
    public void adminUploadImgBack(int resultCode, String response) {
        // resultCode 1 means success, and the response is stored in upload order.
        if (resultCode==1){
            uploadImgResponseList.add(response);
            uploadImgIndex++;
            // Shows photos done out of the total, for example 2/5 after the second success.
            mProgressDialog.setMessage("正在提交违规..."+"提交进度"+uploadImgIndex+"/"+imageList.size());
            // Uploads are strictly sequential: the next photo is sent only after this one returns,
            // and after the last photo the record is sent with all the responses.
            if (uploadImgIndex!=imageList.size()){
                mPresenter.adminUploadImg(outlawStuImageDir,imageList.get(uploadImgIndex));
            }else {
                String outlawDate = etOutlawDate.getText().toString();
                mPresenter.uploadOutlaw(outlawType,outlawDate,etContent.getText().toString(),uploadImgResponseList);
            }
        }else {
            // A failure offers to retry the same index. Cancelling closes the screen without
            // sending the record.
            CommonDialogUtils.showTipDialogWithCancel(this, "第"+(uploadImgIndex+1)+"张照片提交失败，是否重试", "重试", "取消", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    mPresenter.adminUploadImg(outlawStuImageDir,imageList.get(uploadImgIndex));
                }

                @Override
                public void onCancelBack() {
                    finish();
                }
            });
        }
    }

    @Override
    public void uploadOutlawBack(int resultCode, String response) {
        // The progress dialog is closed for either result.
        mProgressDialog.dismiss();
        if (resultCode==1){
            CommonDialogUtils.showTipDialogNoCancel(this, "违规记录提交成功", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    finish();
                }

                @Override
                public void onCancelBack() {

                }
            });
        }else {
            // Retry resends only the record. Photos that were already uploaded are not sent again,
            // and their stored responses are reused when isHasImg is set.
            CommonDialogUtils.showTipDialogWithCancel(this, response, "重试", "取消", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    String outlawDate = etOutlawDate.getText().toString();
                    if (!isHasImg){
                        mPresenter.uploadOutlaw(outlawType,outlawDate,etContent.getText().toString(),null);
                    }else {
                        mPresenter.uploadOutlaw(outlawType,outlawDate,etContent.getText().toString(),uploadImgResponseList);
                    }
                }

                @Override
                public void onCancelBack() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture changes the list.
        if (requestCode==CAMERA&&resultCode==RESULT_OK){
            // The capture replaces the tapped entry, which was the placeholder, so a placeholder
            // is re-appended while there is room. For example, [a, P] with cell 1 tapped becomes
            // [a, c], then [a, c, P].
            imageList.set(outlawImagePosition,takePhotoFile.getAbsolutePath());
            if (imageList.size()<9){//最多9张照片
                // Here the placeholder is recognized by its file name rather than through the
                // presenter's isAddImg.
                if (!imageList.get(imageList.size()-1).contains("imageDefault.png")){
                    imageList.add(outlawImageDir.getAbsolutePath()+"/imageDefault.png");
                }
            }
            outlawImageAdapter.setNewData(imageList);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the screen closes only when the user confirms this dialog,
        // and the title bar's left button comes here too.
        CommonDialogUtils.showTipDialogWithCancel(this, getString(R.string.tips_not_upload_outlaw), "", "", new CenterTipDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
                finish();
            }

            @Override
            public void onCancelBack() {

            }
        });
    }
}
