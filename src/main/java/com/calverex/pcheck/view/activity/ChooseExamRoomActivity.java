/*
 * Lets the user pick either any number of exam rooms or exactly one logic exam room, then saves
 * that choice to MMKV and closes with RESULT_OK. The presenter fills both lists through
 * getExamRoomsBack. Each list's click listener clears the other side's selection and then rebuilds
 * the horizontal chosen-rooms strip from getChosenRooms. logicPosition is the shared state that
 * tells getChosenRooms which list to read, and the confirm handler saves the same list that the
 * strip shows.
 */
package com.calverex.pcheck.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.ExamRoomChooseAdapter;
import com.calverex.pcheck.adapter.MultiRoomAdapter;
import com.calverex.pcheck.adapter.SingleRoomAdapter;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.presenter.ChooseExamRoomPresenter;
import com.calverex.pcheck.presenter.contract.ChooseExamRoomContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.ButtonUtil;
import com.calverex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择考场：可多选考场，或只选一个逻辑考场；确定后写入MMKV并返回首页
 */
public class ChooseExamRoomActivity extends BaseActivity<ChooseExamRoomPresenter> implements ChooseExamRoomContract.View {

    @BindView(R.id.ll_exam_room)
    LinearLayout llExamRoom;
    @BindView(R.id.rv_exam_room)
    RecyclerView rvExamRoom;
    @BindView(R.id.ll_logic_exam_room)
    LinearLayout llLogicExamRoom;
    @BindView(R.id.rv_logic_exam_room)
    RecyclerView rvLogicExamRoom;
    @BindView(R.id.rv_chosen_exam_room)
    RecyclerView rvChosenExamRoom;

    /**
     * Checked state in multiRoomAdapter is looked up by index against this list. getExamRoomsBack
     * hands the adapter this same list, so the indexes line up.
     */
    private List<ExamRooms> examRooms = new ArrayList<>();
    private List<ExamRooms> logicExamRooms = new ArrayList<>();
    private MultiRoomAdapter multiRoomAdapter;
    private SingleRoomAdapter singleRoomAdapter;
    private ExamRoomChooseAdapter chosenAdapter;
    /**
     * 选中的逻辑考场下标，-1表示选的是考场
     */
    private int logicPosition = -1;

    @Override
    public ChooseExamRoomPresenter initPresenter() {
        return new ChooseExamRoomPresenter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setTitleText(getString(R.string.screens_title_choose_exam_room))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void initBaseView() {
        rvExamRoom.setLayoutManager(new LinearLayoutManager(mContext));
        multiRoomAdapter = new MultiRoomAdapter(R.layout.item_exam_room, examRooms);
        rvExamRoom.setAdapter(multiRoomAdapter);
        multiRoomAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 考场与逻辑考场不能同时选
                multiRoomAdapter.setItemChecked(position, !multiRoomAdapter.isItemChecked(position));
                multiRoomAdapter.notifyDataSetChanged();
                // A room click always drops the logic choice. The value -1 is what getChosenRooms
                // tests before it reads the checked rooms.
                logicPosition = -1;
                singleRoomAdapter.lastClick(-1);
                chosenAdapter.setNewData(getChosenRooms());
            }
        });

        rvLogicExamRoom.setLayoutManager(new LinearLayoutManager(mContext));
        singleRoomAdapter = new SingleRoomAdapter(R.layout.item_exam_room, logicExamRooms);
        rvLogicExamRoom.setAdapter(singleRoomAdapter);
        singleRoomAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped index is stored before the rooms are unchecked, so the rebuild below
                // returns only this logic room.
                logicPosition = position;
                singleRoomAdapter.lastClick(position);
                // Every room is unchecked by index over examRooms. This keeps the rule that the
                // two kinds of choice never mix.
                for (int i = 0; i < examRooms.size(); i++) {
                    multiRoomAdapter.setItemChecked(i, false);
                }
                multiRoomAdapter.notifyDataSetChanged();
                chosenAdapter.setNewData(getChosenRooms());
            }
        });

        // The chosen-rooms strip starts empty and is only refilled by the two click listeners.
        rvChosenExamRoom.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        chosenAdapter = new ExamRoomChooseAdapter(R.layout.item_exam_room_name, new ArrayList<ExamRooms>());
        rvChosenExamRoom.setAdapter(chosenAdapter);
        // 列表建好后再取考场，回调里直接填数据
        mPresenter.getExamRooms();
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_choose_exam_room;
    }

    @Override
    public void getExamRoomsBack(List<ExamRooms> data, List<ExamRooms> logicRooms) {
        // Null lists from the presenter become empty lists, so the isEmpty checks and the index
        // lookups in getChosenRooms never meet null. A section with no rooms is hidden.
        examRooms = data == null ? new ArrayList<ExamRooms>() : data;
        logicExamRooms = logicRooms == null ? new ArrayList<ExamRooms>() : logicRooms;
        llExamRoom.setVisibility(examRooms.isEmpty() ? View.GONE : View.VISIBLE);
        llLogicExamRoom.setVisibility(logicExamRooms.isEmpty() ? View.GONE : View.VISIBLE);
        multiRoomAdapter.setNewData(examRooms);
        singleRoomAdapter.setNewData(logicExamRooms);
    }

    /**
     * Example: with logicPosition 2 the result is just logicExamRooms[2]. With logicPosition -1
     * and rooms 0 and 3 checked, it is [room 0, room 3] in list order. With nothing chosen it is
     * empty.
     */
    private List<ExamRooms> getChosenRooms() {
        List<ExamRooms> chosen = new ArrayList<>();
        if (logicPosition >= 0) {
            chosen.add(logicExamRooms.get(logicPosition));
        } else {
            for (int i = 0; i < examRooms.size(); i++) {
                if (multiRoomAdapter.isItemChecked(i)) {
                    chosen.add(examRooms.get(i));
                }
            }
        }
        return chosen;
    }

    @OnClick({R.id.tv_confirm})
    protected void onClick(View view) {
        // The tap is ignored when ButtonUtil.isFastClick reports it as a quick repeat.
        if (ButtonUtil.isFastClick(view)) return;
        List<ExamRooms> chosen = getChosenRooms();
        // An empty choice shows a tip and leaves the screen open, so nothing is written to MMKV.
        if (chosen.isEmpty()) {
            CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.please_choose_examroom), "", null);
            return;
        }
        // The names and ids arrays share their indexes with chosen, so the i-th name and the i-th
        // id belong to the same room.
        String[] names = new String[chosen.size()];
        String[] ids = new String[chosen.size()];
        for (int i = 0; i < chosen.size(); i++) {
            names[i] = chosen.get(i).getExamRoomName();
            ids[i] = chosen.get(i).getId();
        }
        // 考场名以两个空格分隔（isDataExists按两个空格拆分），考场id以逗号分隔
        MMKVUtil.put(MMKVUtil.ChoseExamRoomList, StringUtils.join("  ", names));
        MMKVUtil.put(MMKVUtil.ChoseExamRoomIdList, StringUtils.join(",", ids));
        // This flag is true exactly when the saved list is a single logic room rather than a set
        // of rooms.
        MMKVUtil.put(MMKVUtil.IsLogic, logicPosition >= 0);
        // The full room objects are also saved as JSON, next to the joined name and id strings.
        MMKVUtil.put(MMKVUtil.ChooseExamRoomListJson, new Gson().toJson(chosen));
        // The result Intent carries no extras; the choice exists only in the MMKV keys written
        // above.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
