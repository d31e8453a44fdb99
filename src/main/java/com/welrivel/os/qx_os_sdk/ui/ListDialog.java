/*
 * A dialog that shows a list of strings in a ListView through ListDialogAdapter. setData copies
 * the strings into an internal list and binds the adapter once. Later setData calls append to that
 * same list. setSelectPosition passes a highlighted row to the adapter and redraws the list.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrivel.os.qx_os_sdk.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

    private Context mContext;

    private ListView listView;
    /**
     * This list is owned by the dialog and filled by copying. Later changes to a list the caller
     * passed in are not seen here until setData runs again.
     */
    private List<String> datas = null;
    /**
     * -1 means no row is selected.
     */
    private int selectPosition = -1;

    private ListDialogAdapter adapter;

    public ListDialog(Context context) {
        super(context, context.getResources().getIdentifier("welrivel_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setContentView(context.getResources().getIdentifier("welrivel_dialog_list",
                "layout", context.getPackageName()));

        listView = (ListView) findViewById(mContext.getResources().getIdentifier("listview",
                "id", getContext().getPackageName()));

    }

    public void setData(List<String> datas) {
        // The data appends and never replaces. For example, setData([a, b]) followed by
        // setData([c]) leaves [a, b, c]; call notifyDataSetChanged to show the added rows.
        if (this.datas == null)
            this.datas = new ArrayList<>();
        if (datas != null) {
            this.datas.addAll(datas);
        }

        // The adapter is created on the first call only, even when that call passes null, and it
        // keeps a reference to this.datas.
        if (adapter == null) {
            adapter = new ListDialogAdapter(mContext, this.datas);

            listView.setAdapter(adapter);
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Call this only after setData has created the adapter; before that, adapter is null and this
     * method throws.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        adapter.setSelectPosition(selectPosition);
        adapter.notifyDataSetChanged();
    }
}
