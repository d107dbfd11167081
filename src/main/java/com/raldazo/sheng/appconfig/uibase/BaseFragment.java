/*
 * Gives fragments the same shell as the activity base. onCreateView inflates a base layout with a
 * status-bar spacer, a title bar and a content container, and subclasses add their page with
 * setPageContent. setPageContent needs onCreateView to have run, since it adds into
 * contentContainer and binds ButterKnife against rootView. onDestroy drops pending handler posts
 * and releases the binding.
 */
package com.raldazo.sheng.appconfig.uibase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import lib.common.drawable.GradientRoundDrawable;
import lib.common.util.DimensionUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvora.widget.snackbar.SnackbarHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;

public class BaseFragment extends Fragment {
    private FrameLayout contentContainer;
    private View rootView;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that
     * constructs it.
     */
    protected Handler handler=new Handler();
    protected Unbinder unbinder;
    private ComTitleBar titleBar;
    private View statusBar;

    public ComTitleBar getTitleBar() {
        if (titleBar != null) {
            return titleBar;
        }
        return null;
    }


    public void setStatusBarColor(int color){
        // Takes a color value, unlike the activity's setStatusBarBackground, which takes a
        // resource id; the spacer is made visible first.
        if(statusBar.getVisibility()!=View.VISIBLE)statusBar.setVisibility(View.VISIBLE);
        statusBar.setBackgroundColor(color);
    }

    public void showSnackbarById(int id){
        showSnackbar(getString(id));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base, container, false);
        statusBar=rootView.findViewById(R.id.id_v_base_fm_status);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        // Sized through the host activity to the status bar height, so the title bar sits below
        // the status bar.
        layoutParams.height= DimensionUtils.getStatusBarHeight(getActivity());
        statusBar.setLayoutParams(layoutParams);
        titleBar = rootView.findViewById(R.id.id_ctb_base_fm_title);
        contentContainer = rootView.findViewById(R.id.id_fl_base_fm_content);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    public void setPageContent(int resId) {
        if (resId <= 0) {
            return;
        }
        // Ids of zero or less are ignored, and each call appends another child to
        // contentContainer.
        View view = LayoutInflater.from(getActivity()).inflate(resId, contentContainer, false);
        contentContainer.addView(view);
        // Binding against rootView makes ButterKnife search the whole base layout; each call
        // replaces unbinder.
        unbinder=ButterKnife.bind(this, rootView);
    }

    public void showTitleBar(){
        if(titleBar.getVisibility()!=View.VISIBLE){
            titleBar.setVisibility(View.VISIBLE);
        }
    }


    public void setRoundBackgroundDp(View view, int strokeWidthDp, float radiusDp, int solidColor, int strokeColor) {

        // solidColor and strokeColor are color resource ids resolved through getColor, and width
        // and radius are converted from dp using the host activity.
        view.setBackground(new GradientRoundDrawable(
                DimensionUtils.dp2px(getActivity(), strokeWidthDp),
                DimensionUtils.dp2px(getActivity(), radiusDp),
                getResources().getColor(solidColor),
                getResources().getColor(strokeColor)
        ));
    }

    public void showSnackbar(String msg) {
        // Looks up id_base_fm in the host activity's window, so the fragment must be attached when
        // this is called.
        SnackbarHelper.make(getActivity().getWindow()
                        .findViewById(R.id.id_base_fm), msg,
                getResources().getColor(R.color.ac_all_snackbar_bg_color),
                getResources().getColor(R.color.ac_all_snackbar_text_color)).show();
    }
}
