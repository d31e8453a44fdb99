/*
 * Backs the saved-accounts list with one TextView per UserInfo showing its user name. getItem
 * returns the UserInfo itself, so the chosen row's password and visitor flag can be read from it.
 */
package com.welrivel.os.qx_os_sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.ArrayList;

/**
 * Rows of the saved-accounts popup: one user name each.
 */
public class SelectItemAdapter extends BaseAdapter {
    private Activity context;
    /**
     * The caller's list is referenced, not copied, so later changes to it show once the list is
     * redrawn.
     */
    private ArrayList<UserInfo> users;

    public SelectItemAdapter(Activity context, ArrayList<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the layout's root must be a TextView, because the cast
        // below assumes it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResIdManger.getLayoutResByName(context, "welrivel_login_select_item"), parent, false);
        }
        ((TextView) convertView).setText(users.get(position).getUserName());
        return convertView;
    }
}
