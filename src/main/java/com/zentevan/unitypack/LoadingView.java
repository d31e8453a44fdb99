/*
 * A FrameLayout that, when constructed, inflates into itself the layout resource found by the name
 * "welrivel_layout_ad_loading". The one- and two-argument constructors both delegate to the
 * three-argument one, so the layout is inflated once however the view is created.
 */
package com.zentevan.unitypack;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

public class LoadingView extends FrameLayout {

    private String unit;
    private Context mContext;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setUpView();
    }


    /**
     * Returns this view, so the call can be chained right after construction.
     */
    public LoadingView setUnit( String unit) {
        this.unit = unit;
        return this;
    }


    private void setUpView() {
        Log.e("naf", "loadingView setUpView");
        View.inflate(mContext, ResIdManger.getLayoutResByName(mContext, "welrivel_layout_ad_loading"), this);
    }


}
