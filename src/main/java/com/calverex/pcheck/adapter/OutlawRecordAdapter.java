/*
 * Binds violation records to rows showing the type label, remarks, upload time, violation time and
 * up to nine thumbnail slots. The comma-separated image field is split into relative paths. Each
 * path is prefixed with the server address stored in MMKV and loaded through GlideUtil. Tapping a
 * thumbnail passes its full URL to the showImageListener given at construction, so the hosting
 * screen decides how to show it.
 */
package com.calverex.pcheck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.OutlawRecords;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutlawRecordAdapter extends BaseQuickAdapter<OutlawRecords, BaseViewHolder> {

    private Context mContext ;

    /**
     * Receives the full image URL read from the tapped view's tag.
     */
    private showImageListener listener;

    /**
     * Implemented by the owner to react to a tapped thumbnail; its argument is the absolute URL
     * built in convert.
     */
    public interface showImageListener{
        void showImage(String imagePath);
    }
    public OutlawRecordAdapter(Context mContext, int layoutResId, List<OutlawRecords> data,showImageListener listener) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * Holds the split paths of the last bound row that had images, since it is rebuilt only when
     * the image field is non-empty.
     */
    private List<String> imgList ;
    @Override
    protected void convert(BaseViewHolder helper, OutlawRecords item) {

        helper.setText(R.id.tv_type,changeOutlawType(item.getBreachPrincipleType()));
        helper.setText(R.id.tv_reason,item.getRemarks());
        helper.setText(R.id.tv_uptime,item.getCreDate());
        helper.setText(R.id.tv_outlawtime,item.getSubmitTime());

        // Gathered in a fixed order, so index i of the image list maps to slot iv(i+1).
        List<ImageView> ivList = new ArrayList<>();
        ivList.add(helper.getView(R.id.iv1));
        ivList.add(helper.getView(R.id.iv2));
        ivList.add(helper.getView(R.id.iv3));
        ivList.add(helper.getView(R.id.iv4));
        ivList.add(helper.getView(R.id.iv5));
        ivList.add(helper.getView(R.id.iv6));
        ivList.add(helper.getView(R.id.iv7));
        ivList.add(helper.getView(R.id.iv8));
        ivList.add(helper.getView(R.id.iv9));
        // Each thumbnail is a third of the screen width minus 10 px with a 16:9 height; on a 1080
        // px screen that gives 350 x 196. Every slot starts hidden, so a recycled row shows only
        // this record's images.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < ivList.size(); i++){
            ImageView iv = ivList.get(i);
            iv.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.width = width/3 - 10;
            params.height = params.width*9/16;
            iv.setLayoutParams(params);
        }

        String breachPrincipleImg = item.getBreachPrincipleImg();
        if (!TextUtils.isEmpty(breachPrincipleImg)){

            // For example, "a.jpg,b.jpg" gives two paths; a trailing comma adds no empty entry
            // because String.split drops trailing empty strings.
            imgList = Arrays.asList(breachPrincipleImg.split(","));

            int size = imgList.size();

            for (int i = 0; i < size; i++){
                ImageView imageView = ivList.get(i);
                imageView.setVisibility(View.VISIBLE);
                // Joins the stored server address, or MMKVUtil.DefaultIP when none is stored, to
                // the relative path with a slash between them.
                String url = MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP) +"/"+ imgList.get(i);
                // The URL is kept in the view's tag and read back in onClick, so the listener gets
                // this slot's own URL even though the closure is rebuilt per slot.
                imageView.setTag(url);
                GlideUtil.show(mContext,url,imageView,true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showImage((String) imageView.getTag());
                    }
                });


                // Slots from size up to the end of the current row of three are hidden as
                // INVISIBLE so the row keeps its width; e.g. 4 images hide slots 4 and 5. Slots in
                // later rows stay hidden, as do all slots when the string is empty.
                if (size < 3){
                    //小于3张图
                    for (int j = size; j < 3; j++){
                        ivList.get(j).setVisibility(View.INVISIBLE);
                    }
                }else if (size >= 3 && size < 6){
                    //小于6张图
                    for (int j = size; j < 6; j++){
                        ivList.get(j).setVisibility(View.INVISIBLE);
                    }
                }else if (size >= 6 && size < 9){
                    //小于9张图
                    for (int j = size; j < 9; j++){
                        ivList.get(j).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private String changeOutlawType(int type){//违规类型 4违纪，5作弊， 6替考， 7扰考，8存疑
        // Codes other than 4 to 8 leave the result null, and that null is what convert passes to
        // tv_type.
        String result = null;

        switch (type){
            case 4:
                result = "违纪";
                break;
            case 5:
                result = "作弊";
                break;
            case 6:
                result = "替考";
                break;
            case 7:
                result = "扰考";
                break;
            case 8:
                result = "存疑";
                break;
        }
        return result;
    }
}
