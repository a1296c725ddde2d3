package com.calverex.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drop-down chooser: shows the current value, and a tap opens the list of items under it. The
 * current value may also be one that is not in the list (setDefaultData).
 */
public class MySpinner extends TextView {

    private ArrayList<String> items = new ArrayList<>();
    private myOnClickListener listener;

    public MySpinner(Context context) {
        this(context, null);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.drawable.btn_dropdown);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setItemsData(ArrayList<String> items) {
        // The list is held, not copied. Changes to it show the next time the list opens.
        this.items = items;
    }

    public void setDefaultData(String data) {
        // Only sets the shown text. The value need not be one of the items, and no listener is
        // called.
        setText(data);
    }

    /**
     * @return the value shown now
     */
    public String getItemData() {
        return getText().toString();
    }

    /**
     * Lowercase o keeps this apart from View.setOnClickListener, which the constructor already
     * uses to open the list.
     */
    public void setonClickListener(myOnClickListener listener) {
        this.listener = listener;
    }

    private void showList() {
        // A new popup is built on every tap, so it always shows the current items.
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(items.get(position));
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        popup.show();
        // onShow runs after the popup is displayed, every time the list opens.
        if (listener != null) {
            listener.onShow();
        }
    }

    public interface myOnClickListener {
        /**
         * The list was opened.
         */
        void onShow();

        /**
         * The item at index was chosen and is now shown.
         */
        void onItemClick(int index);
    }
}
