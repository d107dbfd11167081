/*
 * Gives the app's activities a shared shell. The final onCreate inflates one base layout that
 * holds a background image, a status-bar spacer, a title bar and a content container, and the
 * overridden setContentView places subclass layouts inside that container. Subclasses hook in
 * through initBeforeLayout, initData, onBackKeyPressed and the dialog callbacks rather than
 * overriding onCreate. A shared Handler and LoadingDialog let any thread show or hide loading,
 * success, failure and hint messages, posting to the main thread when needed. onDestroy clears
 * pending posts, closes the dialog and releases the ButterKnife binding.
 */
package com.raldazo.sheng.appconfig.uibase;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import lib.common.drawable.GradientRoundDrawable;
import lib.common.util.DimensionUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvora.widget.snackbar.SnackbarHelper;
import com.dalvora.widget.dialog.LoadingDialog;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.model.ui_welcome.WelcomeActivity;
import com.telink.log.Logger;

public class BaseActivity extends AppCompatActivity {

    protected LoadingDialog loadingDialog;
    protected View statusBar;
    protected Handler handler;

    /**
     * Holds the binding from the most recent setContentView call.
     */
    private Unbinder unbinder;

    /**
     * 根布局
     */
    protected FrameLayout rootContent;

    /**
     * 标题栏
     */
    protected ComTitleBar titleBar;

    /**
     * 内容容器
     */
    protected FrameLayout contentContainer;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the idle check, so it still runs when the activity is about to be
        // redirected.
        initBeforeLayout();

        //        判断 App 是否已经被杀死; 如果被杀死，则进入 欢迎activity
        if (AppManager.getInstance().isIdle()) {
            Logger.log("d", "App被杀了", "BaseActivity.onCreate()");
            Intent intent = new Intent(this, WelcomeActivity.class);
            // On this path the method returns before handler, loadingDialog and contentContainer
            // are assigned and before initData, which is why onDestroy checks them for null.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // super.finish is called directly, so any finish override in a subclass is bypassed.
            super.finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // Calls the superclass version because this class's setContentView adds into
        // contentContainer, which does not exist yet.
        super.setContentView(R.layout.activity_base);
        // The window's standard content frame, which now holds the base layout.
        rootContent = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);


        ImageView ivBase = findViewById(R.id.id_iv_base);
        // Uses the bitmap held by AppManager when one is loaded, otherwise the bundled welcome
        // drawable.
        if (AppManager.getWelcomeBitmap() != null) {
            ivBase.setImageBitmap(AppManager.getWelcomeBitmap());
        } else {
            ivBase.setImageResource(R.drawable.ic_welcome_all_bg);
        }


        LinearLayout idLlBase = findViewById(R.id.id_ll_base_wrap);

//        状态栏占位，高度为状态栏高度
        statusBar = findViewById(R.id.id_base_status);
        // With the translucent status flag the layout draws under the status bar, so the spacer
        // takes its height and the title bar sits below it.
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = DimensionUtils.getStatusBarHeight(this);
        statusBar.setLayoutParams(layoutParams);

        titleBar = findViewById(R.id.id_v_ctb_base_title);
        contentContainer = findViewById(R.id.id_fl_base_content);


        // Created on the main thread, so this Handler is tied to the main looper, and the dialog
        // helpers below post their work there.
        handler = new Handler();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnDialogDismiss(new LoadingDialog.OnDialogListener() {
            @Override
            public void onDismiss() {
                onDialogDismiss();
            }

            @Override
            public void onCancel() {
                onDialogCancel();
            }
        });
        // Called last, so subclasses can call setContentView and use titleBar, statusBar and the
        // dialog, which are all assigned by now.
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks also drops a pending delayed keyboard show from
        // focusAndShowKeyboard.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key goes only to onBackKeyPressed and never reaches super.onKeyDown;
            // returning false reports the event as not handled here.
            case KeyEvent.KEYCODE_BACK:
                onBackKeyPressed();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ids of zero or less are ignored.
        if (layoutResID <= 0) {
            return;
        }
        // Inflating against contentContainer with attachToRoot false gives the view that
        // container's layout params. Each call appends another child rather than replacing one,
        // and binding runs after the add so ButterKnife can find the new views.
        View view = LayoutInflater.from(this).inflate(layoutResID, contentContainer, false);
        contentContainer.addView(view);
        unbinder = ButterKnife.bind(this);
    }

    /**
     * 设置内容的结构
     *
     * @param view 视图
     */
    @Override
    public void setContentView(View view) {
        // A null view is ignored; otherwise it is appended to contentContainer and bound
        // afterwards, as in the layout-id version.
        if (view == null) {
            return;
        }
        contentContainer.addView(view);
        unbinder = ButterKnife.bind(this);

    }

    public void showTitleBar() {
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void showSnackbar(String msg) {
        // Anchored on the view with id_base_fm in the window, using the app's snackbar background
        // and text colors.
        SnackbarHelper.make(getWindow()
                .findViewById(R.id.id_base_fm), msg,
                getResources().getColor(R.color.ac_all_snackbar_bg_color),
                getResources().getColor(R.color.ac_all_snackbar_text_color)).show();
    }

    public void showSnackbarById(int resId) {
        showSnackbar(getString(resId));
    }

    public void hideView(int resId) {
        // GONE removes the view from layout while makeInvisible below keeps its space; the id must
        // resolve to a view in this activity.
        findViewById(resId).setVisibility(View.GONE);
    }

    public void makeInvisible(int resId) {
        findViewById(resId).setVisibility(View.INVISIBLE);
    }

    public void setStatusBarBackground(int resId) {
        // resId is a drawable or color resource; the spacer is made visible first in case a layout
        // hid it.
        if (statusBar.getVisibility() != View.VISIBLE) statusBar.setVisibility(View.VISIBLE);
        statusBar.setBackgroundResource(resId);
    }


    /**
     * 获取标题栏
     *
     * @return : ComTitleBar 控件
     */
    public ComTitleBar getTitleBar() {
        if (titleBar != null) {
            return titleBar;
        }
        return null;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // A window token is needed, so nothing happens unless some view currently has focus.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);

        }

    }


    /**
     * 在弹窗中显示成功信息（可在任意线程调用）
     */
    public void showLoadingTitle(final String msg) {
        // On the main thread the dialog is updated at once; from any other thread the call is
        // posted to the main-thread handler and runs later, after earlier posts. The helpers below
        // follow the same pattern.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog.showSuccess(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.showSuccess(msg);
                }
            });
        }
    }

    /**
     * 在弹窗中显示失败信息（可在任意线程调用）
     */
    public void showLoadingMessage(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog.showFailure(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.showFailure(msg);
                }
            });
        }
    }

    /**
     * 在弹窗中显示提示信息（可在任意线程调用）
     */
    protected void showLoadingHint(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog.showMessage(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.showMessage(msg);
                }
            });
        }
    }


    /* 弹出 loading 框
     *
     */
    protected void showLoading() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog.show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();
                }
            });
        }
    }


    /**
     * 取消正在显示的loading弹窗
     */
    protected void cancelLoading() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog.cancelLoading();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.cancelLoading();
                }
            });
        }
    }

    /**
     * 隐藏正在显示的loading弹窗
     */
    protected void dismissLoading() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog.dismiss();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 在 onCreate 末尾调用，供子类初始化
     *
     * @param bundle 用来传递的数据
     */
    protected void initData(Bundle bundle) {

    }


    public void enableFocusOnTouch(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focusability is switched on at touch down, before the EditText handles that
                // touch, so the same tap can focus it; returning false lets normal touch handling
                // continue.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
    }

    public void focusAndShowKeyboard(final EditText editText) {
        //重要！！！！
//        只有使内容可聚焦性为true，才能正常弹出键盘
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        //获取焦点
        editText.requestFocusFromTouch();
        //延迟弹出键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after focus is requested; onDestroy removes it if it is still
                // pending.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200L);
    }


    /**
     * Called on every back key down in place of the default handling; empty unless a subclass
     * overrides it.
     */
    protected void onBackKeyPressed() {

    }

    protected void onDialogDismiss() {
    }

    protected void onDialogCancel() {
    }

    /**
     * 在加载布局之前调用
     */
    protected void initBeforeLayout() {

    }

    public void setRoundBackground(View view, int radius, int bgStartColorId, int bgEndColorId) {
        // radius is in dp and converted to pixels; the two ids are color resources used as the
        // start and end colors of the gradient.
        view.setBackground(new GradientRoundDrawable(
                DimensionUtils.dp2px(this, radius),
                getResources().getColor(bgStartColorId),
                getResources().getColor(bgEndColorId)
        ));
    }

    public void setRoundBackgroundDp(View view, int strokeWidthDp, float radiusDp, int solidColor, int strokeColor) {

        // Stroke width and radius are converted from dp, and solidColor and strokeColor are color
        // resource ids resolved through getColor, not color values.
        view.setBackground(new GradientRoundDrawable(
                DimensionUtils.dp2px(this, strokeWidthDp),
                DimensionUtils.dp2px(this, radiusDp),
                getResources().getColor(solidColor),
                getResources().getColor(strokeColor)
        ));
    }

}
