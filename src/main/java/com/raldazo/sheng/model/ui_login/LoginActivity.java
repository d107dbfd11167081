/*
 * Runs the login screen for a mesh name and password. On creation it styles the views, resets
 * application and device state, and restores saved names, passwords and flags from the mesh_data
 * preferences, possibly logging in automatically. Names used before are kept newest-first in a
 * JSON list, and saved passwords in a JSON name-to-password map; a drop-down swaps the input panel
 * for a list of those names. Login validates the input, stores the credentials in the
 * application's mesh, updates the saved list, map and flags, then opens GuiActivity or
 * MainActivity depending on the GuiFirstIn flag that GuiActivity writes.
 */
package com.raldazo.sheng.model.ui_login;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.ActivityUtils;
import lib.common.util.DimensionUtils;
import lib.common.util.SharedPrefs;
import lib.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.SchedulingListener;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Mesh;
import com.raldazo.sheng.model.ui_gui.GuiActivity;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.telink.TelinkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity
{

    /**
     * These public view fields are not assigned in this class. They must be set before initData,
     * which reads them in applyStyle and restoreSavedLogin.
     */
    public EditText idEtNormalName;
    public EditText idEtNormalPassword;
    public ImageView idIvNormalNameArrow;
    public ImageView idIvNormalNameInfo;
    public CheckBox idCbRemenber;
    public CheckBox idCbAuto;
    public Button idBtNormalLogin;
    public LinearLayout idLlNormalWrapper;
    public LinearLayout idLlShowWrapper;
    public EditText idEtShowName;
    public ImageView idIvShowNameArrow;
    public ImageView idIvShowNameInfo;
    public ListView idLvShow;

    /**
     * True while the name-list panel replaces the normal panel. It guards showNameList and
     * hideNameList so that each runs only on a real change.
     */
    private boolean nameListShown = false;
    /**
     * Blocks a second login while one is in progress. It is reset on every validation failure and
     * after navigation.
     */
    private boolean loginning = false;
    /**
     * Set to false once the login name is found in the saved list; this class never sets it back
     * to true.
     */
    private boolean firstLogin = true;
    /**
     * Time of the last back press that showed the exit toast, compared against a 2000 ms window in
     * onKeyDown.
     */
    private long lastExitTime = 0;
    private List<String> nameList;
    /**
     * Saved passwords keyed by login name, persisted as JSON under LoginPasswordMap.
     */
    private Map<String, String> passwordMap;
    private LoginActivity.NameListAdapter nameAdapter;
    private PopupWindow warningPP;
    private Gson gson;

    private void hideNameList()
    {
        if (!nameListShown)
        {
            return;
        }
        nameListShown = false;
        idLlShowWrapper.setVisibility(View.GONE);
        idLlNormalWrapper.setVisibility(View.VISIBLE);
    }

    private void showNameList()
    {
        if (nameListShown)
        {
            return;
        }
        nameListShown = true;

        // Copies the typed name into the list panel's own field, so the text carries over when the
        // panels swap.
        String name = idEtNormalName.getText().toString().trim();
        if (!TextUtils.isEmpty(name))
        {
            idEtShowName.setText(name);
            idEtShowName.setSelection(name.length());
        }

        idLlNormalWrapper.setVisibility(View.GONE);
        idLlShowWrapper.setVisibility(View.VISIBLE);

        // A fresh adapter is built each time the list opens, starting from null data and then
        // filled with the current nameList.
        nameAdapter = new LoginActivity.NameListAdapter(this, R.layout.adapter_item_ac_login_name_lv, null);
        nameAdapter.setData(nameList);
        idLvShow.setAdapter(nameAdapter);
    }

    /**
     * The highlighted style signals that the inputs pass the length checks; resetLoginButton
     * restores the normal look.
     */
    private void highlightLoginButton()
    {
        setRoundBackgroundDp(idBtNormalLogin, 1, 8, R.color.ac_login_bt_bg_box_press_color, R.color.ac_login_bt_bg_inner_press_color);
        idBtNormalLogin.setTextColor(getResources().getColor(R.color.ac_login_bt_text_press_color));
    }

    private void resetLoginButton()
    {
        setRoundBackgroundDp(idBtNormalLogin, 1, 8, R.color.ac_login_bt_bg_box_normal_color, R.color.ac_login_bt_bg_inner_normal_color);
        idBtNormalLogin.setTextColor(getResources().getColor(R.color.ac_login_bt_text_normal_color));
    }

    private void showNameInfoPP()
    {
        // The popup is created once and reused; its content view and dismiss listener are replaced
        // on every call.
        if (warningPP == null)
        {
            warningPP = new PopupWindow();
        }

        FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        View view = LayoutInflater.from(this).inflate(R.layout.ppw_ac_login_wraning_info, null);
        warningPP.setContentView(view);

        warningPP.setFocusable(true);
        warningPP.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside dismiss the
        // popup; colour 0 makes that background transparent.
        warningPP.setBackgroundDrawable(new ColorDrawable(0));

        // Two thirds of the screen width, with the division done first. For example, 1080 px gives
        // 1080/3*2 = 720 px.
        warningPP.setWidth(DimensionUtils.getScreenWidth(this) / 3 * 2);
        warningPP.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        warningPP.setAnimationStyle(R.style.LoginNameInfoAnim);

        // Shows the full-window overlay and tints it with the dim colour while the popup is up;
        // onDismiss hides it again.
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().getColor(R.color.ac_all_window_bg_color));

        int[] out = new int[2];
        // The real info icon is hidden, and a 30 dp delete icon is added to the content frame at
        // the icon's on-screen position. This makes the icon appear to change while the dim
        // overlay covers the screen.
        idIvNormalNameInfo.setVisibility(View.INVISIBLE);
        idIvNormalNameInfo.getLocationOnScreen(out);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_login_name_info_delete);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtils.dp2px(this, 30), DimensionUtils.dp2px(this, 30));
        params.topMargin = out[1];
        params.leftMargin = out[0];

        frameLayout.addView(imageView, params);

        warningPP.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Reverses each setup step, so every opening of the popup leaves no added views
                // behind.
                frameLayout.removeView(imageView);
                idIvNormalNameInfo.setVisibility(View.VISIBLE);
                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });

        // The x offset width/2 - width/3 centres the popup, which is two thirds wide. At 1080 px,
        // 540 - 360 = 180, leaving 180 px on each side. The y offset is one fifth of the screen
        // height, for example 384 px at 1920.
        warningPP.showAtLocation(frameLayout, Gravity.NO_GRAVITY, DimensionUtils.getScreenWidth(this) / 2 -
                DimensionUtils.getScreenWidth(this) / 3, DimensionUtils.getScreenHeight(this) / 5);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_login);

        // restoreSavedLogin runs last, because with auto-login it sets the mesh and navigates away
        // after the session reset has already run.
        applyStyle();

        clearSession();

        restoreSavedLogin();
    }

    /**
     * Resets application-wide state each time this screen is created. Data, devices, listeners and
     * scheduling addresses are cleared, and the clearing sits between the application's a() and
     * b() calls when an application instance exists.
     */
    private void clearSession()
    {
        ComLightApplication application = (ComLightApplication) TelinkApplication.getInstance();
        if (application != null)
        {
            application.a();
        }


        AppManager.clearData();
        DeviceManager.getInstance().clearDevices();
        AppManager.resetListeners();

        if (application != null)
        {
            application.b();
        }
        SchedulingListener.getInstance().clearAddresses();
    }

    private void restoreSavedLogin()
    {
        gson = new Gson();
        nameList = new ArrayList<>();
        passwordMap = new HashMap<>();
        // Both keys hold JSON written by Gson in this class; a missing or empty value leaves the
        // collection empty.
        String nameListStr = SharedPrefs.getString("mesh_data", "LoginNameList");
        if (!TextUtils.isEmpty(nameListStr))
        {
            List<String> listCache = gson.fromJson(nameListStr, new TypeToken<List<String>>()
            {
            }.getType());

            nameList.addAll(listCache);
        }

        String passwordMapStr = SharedPrefs.getString("mesh_data", "LoginPasswordMap");
        if (!TextUtils.isEmpty(passwordMapStr))
        {
            Map<String, String> map = gson.fromJson(passwordMapStr, new TypeToken<Map<String, String>>()
            {
            }.getType());

            passwordMap.putAll(map);
        }

        String lastName = SharedPrefs.get("mesh_data", "LoginName", "");
        String lastPassword;
        // Prefers the per-name map. Otherwise it reads the single LoginPassword key; if that holds
        // a value, the value moves into the map under the last name and the single key is blanked,
        // so the move happens only once.
        if (passwordMap.containsKey(lastName))
        {
            lastPassword = passwordMap.get(lastName);
        } else
        {
            lastPassword = SharedPrefs.get("mesh_data", "LoginPassword", "");
            if (!TextUtils.isEmpty(lastPassword))
            {
                passwordMap.put(lastName, lastPassword);
                SharedPrefs.put("mesh_data", "LoginPasswordMap", gson.toJson(passwordMap));

                SharedPrefs.put("mesh_data", "LoginPassword", "");
            }
        }

        boolean lastSavePassword = SharedPrefs.get("mesh_data", "SavePassword", false);
        boolean lastAutoLogin = SharedPrefs.get("mesh_data", "AutoLogin", false);
        // Defaults to true, so the guide opens until GuiActivity's tick box stores false.
        boolean GuiFirstIn = SharedPrefs.get("mesh_data", "GuiFirstIn", true);

        idEtNormalName.setText(lastName);
        idEtNormalName.setSelection(lastName.length());
        idEtShowName.setText(lastName);
        idEtShowName.setSelection(lastName.length());

        idEtNormalPassword.setText(lastPassword);
        idEtNormalPassword.setSelection(lastPassword.length());

        idCbRemenber.setChecked(lastSavePassword);
        idCbAuto.setChecked(lastAutoLogin);

        // Auto-login needs a name, a password and the save-password flag. The button is then
        // highlighted as ready, and the AutoLogin flag decides whether to navigate at once.
        if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(lastPassword) && lastSavePassword)
        {
            highlightLoginButton();
            if (lastAutoLogin)
            {
                // Reuses the application's mesh if there is one, otherwise a new one, and writes
                // the saved credentials into it before leaving the screen.
                ComLightApplication application = (ComLightApplication) TelinkApplication.getInstance();
                Mesh mesh = application.getMesh();
                if (mesh == null)
                {
                    mesh = new Mesh();
                }
                mesh.name = lastName;
                mesh.password = lastPassword;
                application.setMesh(mesh);


                if(GuiFirstIn)
                    openGuiActivity();
                else
                    openMainActivity();

            }
        }
    }

    private void applyStyle()
    {
        ImageView baseView = findViewById(R.id.id_iv_base);
        // A welcome bitmap held by AppManager overrides the packaged background image.
        if (AppManager.getWelcomeBgBitmap() != null)
        {
            baseView.setImageBitmap(AppManager.getWelcomeBgBitmap());
        } else
        {
            baseView.setImageResource(R.drawable.ic_welcome_bg);
        }

        setStatusBarBackground(R.color.transparent);
        setRoundBackgroundDp(idEtNormalName, 1, 8, R.color.ac_login_et_bg_box_color, R.color.ac_login_et_bg_inner_color);
        setRoundBackgroundDp(idEtNormalPassword, 1, 8, R.color.ac_login_et_bg_box_color, R.color.ac_login_et_bg_inner_color);
        setRoundBackgroundDp(idBtNormalLogin, 1, 8, R.color.ac_login_bt_bg_box_normal_color, R.color.ac_login_bt_bg_inner_normal_color);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Press back twice to exit. Because lastExitTime starts at 0, the first press always shows
        // the toast. After a toast at 9000 ms, a press at 10000 ms is within 2000 ms and ends the
        // process, while a press at 12000 ms shows the toast again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (System.currentTimeMillis() - lastExitTime > 2000)
            {
                ToastUtils.show(getString(R.string.all_press_the_exit_procedure_again));
                lastExitTime = System.currentTimeMillis();
            } else
            {
                AppManager.finishAllActivities();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Keeps auto-login dependent on remembering the password: unticking remember clears auto, and
     * ticking auto while remember is off is undone at once.
     */
    public void onViewCheckedChanged(CompoundButton button, boolean checked)
    {
        if (button.getId() == R.id.id_cb_ac_login_save_password && !checked)
        {
            idCbAuto.setChecked(false);
        }

        if (button.getId() == R.id.id_cb_ac_login_auto_login && checked)
        {
            if (!idCbRemenber.isChecked())
            {
                idCbAuto.setChecked(false);
            }
        }
    }

    /**
     * The two arrows switch between the input panels; other view ids are ignored.
     */
    public void onViewClickedByPopName(View view)
    {
        switch (view.getId())
        {
            case R.id.id_iv_normal_name_arrow:
                showNameList();
                break;
            case R.id.id_iv_show_name_arrow:
                hideNameList();
                break;
        }
    }

    public void onViewClickedByInfo()
    {
        showNameInfoPP();
    }

    public void onViewClickedByLogin()
    {
        if (!loginning)
        {
            loginning = true;
        } else
        {
            return;
        }

        final String name = idEtNormalName.getText().toString().trim();
        final String password = idEtNormalPassword.getText().toString().trim();

        // Checks run in this order: empty fields, a password shorter than 3 characters, then a
        // name equal to the password. Each failure shows a message and releases the loginning
        // guard.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password))
        {
            showSnackbarById(R.string.snack_ac_login_please_input_name_or_password);
            loginning = false;
            return;
        }


        if (password.length() < 3)
        {
            showSnackbarById(R.string.snack_ac_login_password_length_cannot_be_less_than_three_digits);
            loginning = false;
            return;
        }

        if (name.equals(password))
        {
            showSnackbarById(R.string.ac_main_account_password_cannot_be_the_same);
            loginning = false;
            return;
        }


        // The Observable does the bookkeeping and emits one value, the GuiFirstIn flag, which
        // decides whether the guide opens next.
        final Observable<Boolean> task = Observable.create(new ObservableOnSubscribe<Boolean>()
        {
            @Override
            public void subscribe(ObservableEmitter<Boolean> listener)
            {
                ComLightApplication application = (ComLightApplication) TelinkApplication.getInstance();
                Mesh mesh = application.getMesh();
                if (mesh == null)
                {
                    mesh = new Mesh();
                }
                mesh.name = name;
                mesh.password = password;
                application.setMesh(mesh);

                // Removes an earlier entry for this name, then re-adds the name at the front, so
                // the list stays newest-first without repeating it. For example, ["b","a"] becomes
                // ["a","b"] after logging in as a.
                for (Iterator<String> it = nameList.iterator(); it.hasNext(); )
                {
                    String nameCache = it.next();
                    if (nameCache.equals(name))
                    {
                        firstLogin = false;
                        it.remove();
                        break;
                    }
                }

                nameList.add(0, name);

                SharedPrefs.put("mesh_data", "LoginNameList", gson.toJson(nameList));

                SharedPrefs.put("mesh_data", "LoginName", name);

                // With remember ticked, the password is saved for this name. Otherwise any saved
                // password for the name is dropped, so the map holds only names last used with
                // remember on.
                if (idCbRemenber.isChecked())
                {
                    passwordMap.put(name, password);
                    SharedPrefs.put("mesh_data", "LoginPasswordMap", gson.toJson(passwordMap));

                    SharedPrefs.put("mesh_data", "SavePassword", true);
                } else
                {

                    if(passwordMap.containsKey(name))
                    {
                        passwordMap.remove(name);
                        SharedPrefs.put("mesh_data", "LoginPasswordMap", gson.toJson(passwordMap));
                    }
                    SharedPrefs.put("mesh_data", "SavePassword", false);
                }

                // Auto-login is stored as true only when both boxes are ticked, matching the rule
                // kept by onViewCheckedChanged.
                if (idCbRemenber.isChecked() && idCbAuto.isChecked())
                {
                    SharedPrefs.put("mesh_data", "AutoLogin", true);
                }
                else
                {
                    SharedPrefs.put("mesh_data", "AutoLogin", false);
                }

                if (SharedPrefs.get("mesh_data", "GuiFirstIn", true))
                    listener.onNext(true);
                else
                    listener.onNext(false);

            }
        });

        // Subscribing and observing on the main thread means the work above runs on the UI thread,
        // so the checkbox reads and list updates happen there too.
        task.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean result)
                    {
                        // Both branches open GuiActivity when result is true and MainActivity
                        // otherwise.
                        if (firstLogin)
                        {
                            navigateAfterLogin(result);
                        }
                        else
                        {
                            if(result)
                            {
                                openGuiActivity();
                            }
                            else
                            {
                                openMainActivity();
                            }
                        }

                        // Released after navigation has been started.
                        loginning = false;
                    }
                });
    }

    /**
     * Uses the highlighted style only when the new name is non-empty and the current password has
     * at least 3 characters after trimming, the same threshold that login checks.
     */
    public void onViewTextChangeByName(CharSequence sequence, int start, int before, int count)
    {
        String password = idEtNormalPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(password) && password.length() >= 3)
        {
            if (!TextUtils.isEmpty(sequence.toString().trim()))
            {
                highlightLoginButton();
            }
            else
            {
                resetLoginButton();
            }
        }
        else
        {
            resetLoginButton();
        }
    }

    /**
     * Mirrors the name handler with the roles swapped: here the name comes from its field and the
     * password from the changed text.
     */
    public void onViewTextChangeByPass(CharSequence sequence, int start, int before, int count)
    {
        if (!TextUtils.isEmpty(idEtNormalName.getText().toString().trim()))
        {
            if (!TextUtils.isEmpty(sequence.toString().trim()) && sequence.toString().trim().length() >= 3)
            {
                highlightLoginButton();
            }
            else
            {
                resetLoginButton();
            }
        }
        else
        {
            resetLoginButton();
        }
    }

    public void navigateAfterLogin(boolean isGui)
    {
        if(isGui)
        {
            openGuiActivity();
        }
        else
        {
            openMainActivity();
        }
    }


    /**
     * Rows of saved names. Tapping a name fills the name field and its saved password; the delete
     * control removes the name and its password from memory and from preferences.
     */
    class NameListAdapter extends BaseGroupAdapter<String>
    {
        protected NameListAdapter(Context context, int layoutId, List<String> data)
        {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ItemViewHolder holder, final String item, int pos)
        {
            holder.setText(R.id.id_tv_name, item);

            holder.getView(R.id.id_tv_name).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    idEtNormalName.setText(item);
                    idEtNormalName.setSelection(item.length());
                    hideNameList();

                    // If no password is saved for the name, the password field keeps whatever it
                    // already held.
                    if (passwordMap.containsKey(item))
                    {
                        String password = passwordMap.get(item);
                        idEtNormalPassword.setText(password);
                    }
                }
            });

            holder.getView(R.id.id_tv_name_delete).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Removes the first entry equal to the tapped name, then refreshes the shared
                    // adapter and saves the list.
                    for (Iterator<String> it = nameList.iterator(); it.hasNext(); )
                    {
                        String nameCache = it.next();
                        if (nameCache.equals(item))
                        {
                            it.remove();
                            break;
                        }
                    }

                    nameAdapter.setData(nameList);

                    SharedPrefs.put("mesh_data", "LoginNameList", gson.toJson(nameList));

                    if(passwordMap.containsKey(item))
                    {
                        passwordMap.remove(item);
                    }
                    // The map is rewritten even when the name had no saved password.
                    SharedPrefs.put("mesh_data", "LoginPasswordMap", gson.toJson(passwordMap));
                }
            });
        }
    }

    /**
     * The two navigation helpers pass the same arguments to ActivityUtils and differ only in the
     * target activity.
     */
    public void openGuiActivity() {
        ActivityUtils.startActivity(LoginActivity.this, GuiActivity.class, 0, true);
    }

    public void openMainActivity() {
        ActivityUtils.startActivity(LoginActivity.this, MainActivity.class, 0, true);
    }

}
