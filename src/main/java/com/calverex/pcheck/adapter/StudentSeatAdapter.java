/*
 * Binds locally stored students into seat rows with seat, name and student number, and loads each
 * photo from files kept in the app directory instead of from a server. The photo path is built
 * from a folder name saved in MMKV and the student's image path, and a placeholder is shown when
 * that file is absent. The context used for loading is set only by the three-argument constructor.
 */
package com.calverex.pcheck.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.GlideUtil;

import java.io.File;
import java.util.List;

public class StudentSeatAdapter extends BaseQuickAdapter<StudentInfoDB, BaseViewHolder> {
    private Context mContext;
    public StudentSeatAdapter(int layoutResId, List<StudentInfoDB> data) {
        super(layoutResId, data);
    }
    public StudentSeatAdapter(Context context, int layoutResId, List<StudentInfoDB> data) {
        super(layoutResId, data);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfoDB item) {
        helper.setText(R.id.tv_seat, item.seat);
        helper.setText(R.id.tv_name,item.stuName);
        helper.setText(R.id.tv_stuno,item.stuNo);



        ImageView iv = helper.getView(R.id.iv);
        String fileName = (String)MMKVUtil.get(MMKVUtil.FileName, "");
        // With a saved folder name exam1 and an image path 42.jpg, this gives
        // extract/exam1/studentImg/42.jpg under the app directory.
        String relativeFilePath = "extract"+File.separator+fileName + File.separator+"studentImg"+
                File.separator+item.imgPath;
        File file = new File(GKApplication.getAppDir(), relativeFilePath);
        // The file check runs on each bind; when it fails, the placeholder also replaces any photo
        // a recycled view still shows.
        if(file.exists()){
            GlideUtil.show(mContext,file,iv,false);
        }else{
            iv.setImageResource(R.mipmap.no_pic);
        }


        // Clicks on the row container are registered for the base adapter's child-click handling.
        helper.addOnClickListener(R.id.cl_info);
    }
}
