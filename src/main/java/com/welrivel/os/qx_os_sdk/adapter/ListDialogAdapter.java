/*
 * Adapts a list of strings to TextView rows, inflating the row layout only when no recycled view
 * is offered. At most one index, set by setSelectPosition, gets the welrivel_line colour as
 * background, and every other row is painted transparent.
 */
package com.welrivel.os.qx_os_sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.List;

/** Rows of ListDialog; the selected row is highlighted. */
public class ListDialogAdapter extends BaseAdapter {
    private Context context;
    private List<String> datas;
    /**
     * -1 matches no position, so no row is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public ListDialogAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Only stores the index; rows already on screen keep their old background until the list binds
     * them again.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(ResIdManger.getLayoutResByName(context, "welrivel_list_dialog_item"), parent, false));
        view.setText(datas.get(position));
        // The background is set on every bind, not just for the selected row, because a recycled
        // view may still carry an earlier highlight.
        view.setBackgroundColor(position == selectPosition ? context.getResources().getColor(ResIdManger.getResId(context, "color", "welrivel_line")) : Color.TRANSPARENT);
        return view;
    }
}
