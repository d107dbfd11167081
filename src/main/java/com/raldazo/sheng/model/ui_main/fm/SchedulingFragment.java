/*
 * Shows the account's schedulings in a grid, with add and refresh buttons placed in the title bar.
 * Loading has two steps. A background thread copies the current schedulings into the shared buffer
 * map keyed by id, clears the list and reloads it from storage for the account. The main thread
 * then sends device queries and, 4000 ms later, redraws the grid from the shared Schedulings list.
 * EventBus carries loading messages out to the host and brings reset and size-change events back
 * to redraw the grid. SchedulingFragment_ViewBinding fills the grid and empty-state fields and
 * routes their clicks here.
 */
package com.raldazo.sheng.model.ui_main.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;

import lib.common.util.DimensionUtils;
import lib.common.util.IconUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.SchedulingListener;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseFragment;
import com.raldazo.sheng.model.bean.eventbus.MessageEvent;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.raldazo.sheng.model.ui_sche.SchedulingTActivity;
import com.raldazo.sheng.model.ui_sche.SchedulingTAddActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchedulingFragment extends BaseFragment {

    /**
     * Assigned by SchedulingFragment_ViewBinding. onCreateView calls methods on this field, so the
     * binding must have run before the grid setup or a NullPointerException follows.
     */
    public GridView idGvSche;
    /**
     * Also assigned by the binding. Tapping it calls onViewClickedByNoSche, so an empty grid still
     * offers a way to add a scheduling.
     */
    public ImageView idIvNoSche;
    /**
     * Created in onCreateView. The null checks before setData cover events and delayed runnables
     * that arrive before the view exists.
     */
    private SchedulingAdapter adapter;
    public ImageView refreshButton;
    /**
     * Set to true the first time the page becomes visible while connected. This class never resets
     * it, so later visible calls skip the fetch and only the refresh button reloads.
     */
    private boolean loaded;
    public ImageView addButton;
    private ComTitleBar titleBar;

    public static SchedulingFragment newInstance() {
        return (new SchedulingFragment());
    }

    /**
     * Starts the refresh animation, then runs the same two-step reload as the first-visible fetch.
     * The loading overlay is raised at once, and its success message is posted only after the 4000
     * ms wait, however many schedulings arrived.
     */
    public void refreshSchedules() {
        // Clearing first lets a repeated tap restart the rotation from its start.
        refreshButton.clearAnimation();
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.scene_rotate_refresh);
        refreshButton.startAnimation(rotate);

        EventBus.getDefault().post(new MessageEvent("LOADING_SHOW", getString(R.string.loading_fm_sche_fetching_scheduling_details)));
        SchedulingListener.getInstance().clearAddresses();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // The snapshot, clear and reload all hold the buffer map's lock, so any other
                // block synchronized on the same map waits until the list is refilled.
                synchronized (Schedulings.getInstance().getBufferMap()) {
                    // Keep the current schedulings by id while the list is reloaded
                    Schedulings.getInstance().getBufferMap().clear();
                    // Size is read once before the loop. Because the map is keyed by id, two
                    // entries sharing id 3 leave only the later one in the map.
                    int size = Schedulings.getInstance().size();
                    for (int i = 0; i < size; i++) {
                        Scheduling srl = Schedulings.getInstance().get(i);
                        Schedulings.getInstance().getBufferMap().put(srl.id, srl);
                    }

                    // The list is cleared only after the snapshot, so the buffer map still holds
                    // every earlier entry while storage reloads.
                    Schedulings.getInstance().clear();
                    GroupStorage.loadSchedulings(MainActivity.accountName);
                }
                // The single emitted value only triggers the main-thread step below; its content
                // is not used.
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean e) {
                SchedulingListener.getInstance().setRunning(false);
                // 65535 addresses all devices
                DeviceCommands.querySchedulings(65535, 0xff);
                DeviceCommands.sendSchedulingRequest(65535, 254, 200);
                // The grid is redrawn after a fixed 4000 ms wait, not on a device reply. Replies
                // that come later appear only through a size-change event, onResume or another
                // refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A size of 0 or less hides the grid and shows the empty-state image
                        // instead.
                        if (Schedulings.getInstance().size() <= 0) {
                            idGvSche.setVisibility(View.GONE);
                            idIvNoSche.setVisibility(View.VISIBLE);
                        } else {
                            idGvSche.setVisibility(View.VISIBLE);
                            idIvNoSche.setVisibility(View.GONE);
                        }
                        // The adapter receives the whole shared list again, even if it is
                        // unchanged.
                        if (adapter != null) {
                            adapter.setData(Schedulings.getInstance().get());
                        }
                        EventBus.getDefault().post(new MessageEvent("LOADING_SHOW_SUCCESS", getString(R.string.loading_fm_sche_scheduling_details_successfully_loaded)));
                    }
                }, 4000);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setPageContent(R.layout.fragment_sche);
        setStatusBarColor(0);
        showTitleBar();

        titleBar = getTitleBar();
        titleBar.setTitleCenter(getResources().getString(R.string.fm_sche_scheduling));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setTitleLeftResource(R.drawable.ic_main_menu);
        titleBar.getTitleCenterTv().setTextSize(20);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                // Only the left title item is handled; it asks the host, over EventBus, to open
                // the menu.
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    EventBus.getDefault().post(new MessageEvent("OPEN_MENU", ""));
                }
            }
        });
        int padding = (int) getResources().getDimension(R.dimen.toolbar_img_padding);
        // Both sides use toolbar_img_width, so the add button is square.
        RelativeLayout.LayoutParams addbuttonParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.toolbar_img_width), (int) getResources().getDimension(R.dimen.toolbar_img_width));
        addbuttonParams.rightMargin = (int) getResources().getDimension(R.dimen.toolbar_item_margin);
        addbuttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addbuttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addButton = new ImageView(getActivity());
        addButton.setId(R.id.fragment_sche_right_add);
        addButton.setLayoutParams(addbuttonParams);
        addButton.setImageResource(R.drawable.ic_main_add);
        addButton.setPadding(padding, padding, padding, padding);
        addButton.setVisibility(View.VISIBLE);
        // The button goes into the title bar's content view, where the RelativeLayout rules above
        // apply.
        titleBar.getTitleContentView().addView(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddScheduling();
            }
        });
        // The refresh button uses the same square size and no right margin.
        RelativeLayout.LayoutParams refreshParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.toolbar_img_width), (int) getResources().getDimension(R.dimen.toolbar_img_width));
        refreshParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // This rule uses the add button's id, so that id must be set first, as it is above.
        refreshParams.addRule(RelativeLayout.LEFT_OF, addButton.getId());
        refreshButton = new ImageView(getActivity());
        refreshButton.setId(R.id.fragment_sche_right_refresh);
        refreshButton.setLayoutParams(refreshParams);
        refreshButton.setImageResource(R.drawable.ic_refresh_white_fm_sche);
        refreshButton.setPadding(padding, padding, padding, padding);
        refreshButton.setVisibility(View.VISIBLE);
        titleBar.getTitleContentView().addView(refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSchedules();
            }
        });

        // The horizontal padding is applied on both sides, which is why it is subtracted twice
        // below.
        int padding2 = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_padding_left_and_right);
        int padding3 = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_padding_top_and_bottom);

        int itemWidth = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_item_width);
        int width = DimensionUtils.getScreenWidth(getActivity()) - padding2 * 2;
        // Integer division floors the count. A 1080 px screen with 20 px side padding leaves 1040
        // px, and 300 px items give 3 columns (3.46 floored). A screen narrower than one item
        // gives 0.
        int numOfColumn = width / itemWidth;

        idGvSche.setPadding(padding2, padding3, padding2, padding3);
        idGvSche.setNumColumns(numOfColumn);

        // The adapter is made with null data and filled from the shared list on the next line.
        adapter = new SchedulingAdapter(getActivity(), R.layout.adapter_item_com_gv, null);
        adapter.setData(Schedulings.getInstance().get());
        idGvSche.setAdapter(adapter);

        // The check stops a recreated view from registering a fragment that is already registered,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessageEvent messageEvent) {
        String eventName = messageEvent.getEventName();
        switch (eventName) {
            // A reset always shows the empty image, whatever the list holds, and still reloads the
            // adapter.
            case "POST_RESET_DATA":
                idGvSche.setVisibility(View.GONE);
                idIvNoSche.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setData(Schedulings.getInstance().get());
                }
                break;

            // Same visibility rule as after a reload: 0 entries shows the image, anything else
            // shows the grid.
            case "POST_SCHE_SIZE_CHANGE":
                if (Schedulings.getInstance().size() <= 0) {
                    idGvSche.setVisibility(View.GONE);
                    idIvNoSche.setVisibility(View.VISIBLE);
                } else {
                    idGvSche.setVisibility(View.VISIBLE);
                    idIvNoSche.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    adapter.setData(Schedulings.getInstance().get());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list leaves the adapter's data unchanged; only the non-empty branch reloads it.
        if (Schedulings.getInstance().size() <= 0) {
            idGvSche.setVisibility(View.GONE);
            idIvNoSche.setVisibility(View.VISIBLE);
        } else {
            idGvSche.setVisibility(View.VISIBLE);
            idIvNoSche.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setData(Schedulings.getInstance().get());
            }
        }
    }

    /**
     * Runs for taps on the empty-state image and does the same checks and launch as
     * openAddScheduling.
     */
    public void onViewClickedByNoSche() {
        if (Groups.getInstance().size() <= 0) {
            showSnackbarById(R.string.snack_fm_sche_please_create_a_room_first);
            return;
        }
        // The >= 16 test lets at most 16 schedulings exist, so the 17th add is refused with a
        // snackbar.
        if (Schedulings.getInstance().size() >= 16) {
            showSnackbarById(R.string.snack_fm_sche_you_have_too_match_timer);
            return;
        }
        // Collects the ids in use and passes them to b_2.d for the new id.
        List<Integer> ids = new ArrayList<>();
        for (Scheduling scheduling : Schedulings.getInstance().get()) {
            ids.add(Integer.valueOf(scheduling.id));
        }
        int newId = com.telink.b.b_2.d(ids);
        if (newId == -1) {
            return;
        }
        Intent intent = new Intent(getActivity(), SchedulingTAddActivity.class);
        intent.putExtra("ScheId", newId);
        startActivity(intent);
    }

    /**
     * Flips the tapped scheduling between 0 and 1, locally and with a command to 65535, and
     * recomputes its icon so the grid redraws. A value other than 0 or 1 sends nothing, yet the
     * success message still follows after 3000 ms.
     */
    public void onViewItemClicked(int position) {
        EventBus.getDefault().post(new MessageEvent("LOADING_SHOW", getString(R.string.loading_fm_sche_change_scheduling_state)));
        Scheduling item = adapter.getItem(position);
        int enable = item.enable;
        if (enable == 0) {
            item.enable = 1;
            // The icon is computed from the scheduling, so it is refreshed after enable changes.
            item.icon = Scheduling.getIconBySche(item);
            DeviceCommands.enableScheduling(65535, item.id);
        } else if (enable == 1) {
            item.enable = 0;
            item.icon = Scheduling.getIconBySche(item);
            DeviceCommands.disableScheduling(65535, item.id);
        }
        // Redraws the cells, so convert picks up the new text color for the changed enable value.
        adapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent("LOADING_SHOW_SUCCESS",
                        getString(R.string.loading_fm_sche_change_scheduling_state_success)));
            }
        }, 3000);
    }

    /**
     * Stamps the tapped scheduling with the current date and time, clears its groups and every
     * group's mScheSceneId, queries its details, then opens the detail screen after 4000 ms.
     * Returning true consumes the long press.
     */
    public boolean onViewItemLongClicked(int position) {
        // Declared final so the delayed Runnable can read its id.
        final Scheduling scheduling = adapter.getItem(position);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March gives 2 and the stored month is 3.
        scheduling.month = calendar.get(Calendar.MONTH) + 1;
        scheduling.day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.HOUR_OF_DAY is the 24-hour field, so 15:20 gives hour 15.
        scheduling.hour = calendar.get(Calendar.HOUR_OF_DAY);
        scheduling.min = calendar.get(Calendar.MINUTE);
        scheduling.mScheGroup.clear();
        // Resets mScheSceneId to 0 on every group, not only on groups linked to this scheduling.
        for (int i = 0; i < Groups.getInstance().size(); i++) {
            ((Group) Groups.getInstance().get(i)).mScheSceneId = 0;
        }
        SchedulingListener.getInstance().setRunning(false);
        DeviceCommands.queryScheduleDetail(65535, scheduling.id, 0);
        DeviceCommands.queryScheduleDetail(65535, scheduling.id, 0);
        EventBus.getDefault().post(new MessageEvent("LOADING_SHOW", getString(R.string.loading_fm_sche_fetching_scheduling_details)));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay is dismissed just before the detail screen opens, which gets the id
                // under 'ScheId'.
                EventBus.getDefault().post(new MessageEvent("LOADING_DISMISS", ""));
                Intent intent = new Intent(getActivity(), SchedulingTActivity.class);
                intent.putExtra("ScheId", scheduling.id);
                startActivity(intent);
            }
        }, 4000);
        return true;
    }

    /**
     * Binds each scheduling to the shared grid cell with its name and the icon named by its icon
     * field.
     */
    class SchedulingAdapter extends BaseGroupAdapter<Scheduling> {

        public SchedulingAdapter(Context context, int layoutItemId, List<Scheduling> lightInfos) {
            super(context, layoutItemId, lightInfos);
        }

        @Override
        protected void convert(ItemViewHolder holder, Scheduling itemValue, int arg2) {
            TextView textView = (TextView) holder.getView(R.id.id_tv_adapter_com);
            // enable 0 gets the normal text color; any other value, not only 1, gets the pressed
            // color.
            if (itemValue.enable == 0) {
                textView.setTextColor(getResources().getColor(R.color.ac_all_item_text_normal_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.ac_all_item_text_press_color));
            }
            holder.setText(R.id.id_tv_adapter_com, itemValue.name);
            holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(getActivity(), itemValue.icon));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs the first fetch when the page is first shown while the light service exists and is
        // connected. If it is not connected, loaded stays false, so the next visible call tries
        // again.
        super.setUserVisibleHint(isVisibleToUser);

        // Schedulings are fetched only the first time the page becomes visible
        if (isVisibleToUser && loaded) {
            return;
        }


        // Hidden calls, with isVisibleToUser false, do nothing here.
        if (isVisibleToUser) {
            if (ComLightService.getInstance() != null && ComLightService.getInstance().isConnected()) {
                // loaded is set before the fetch starts, so a second visible call while this one
                // runs does not start another.
                loaded = true;
                EventBus.getDefault().post(new MessageEvent("LOADING_SHOW", getString(R.string.loading_fm_sche_fetching_scheduling_details)));

                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) {
                        synchronized (Schedulings.getInstance().getBufferMap()) {
                            Schedulings.getInstance().getBufferMap().clear();
                            int size = Schedulings.getInstance().size();
                            for (int i = 0; i < size; i++) {
                                Scheduling srl = Schedulings.getInstance().get(i);
                                Schedulings.getInstance().getBufferMap().put(srl.id, srl);
                            }
                        }
                        Schedulings.getInstance().clear();
                        GroupStorage.loadSchedulings(MainActivity.accountName);
                        e.onNext(true);
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean e) {
                        SchedulingListener.getInstance().setRunning(false);
                        // Sends the same device queries as refreshSchedules; the redraw waits the
                        // same 4000 ms.
                        DeviceCommands.querySchedulings(65535, 0xff);
                        DeviceCommands.sendSchedulingRequest(65535, 254, 200);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Schedulings.getInstance().size() <= 0) {
                                    idGvSche.setVisibility(View.GONE);
                                    idIvNoSche.setVisibility(View.VISIBLE);
                                } else {
                                    idGvSche.setVisibility(View.VISIBLE);
                                    idIvNoSche.setVisibility(View.GONE);
                                }
                                if (adapter != null) {
                                    adapter.setData(Schedulings.getInstance().get());
                                }
                                EventBus.getDefault().post(new MessageEvent("LOADING_SHOW_SUCCESS", getString(R.string.loading_fm_sche_scheduling_details_successfully_loaded)));
                            }
                        }, 4000);
                    }
                });
            }
        }
    }

    /**
     * Runs for the title bar's add button. With no groups, or 16 schedulings already, it stops
     * with a snackbar.
     */
    public void openAddScheduling() {
        if (Groups.getInstance().size() <= 0) {
            showSnackbarById(R.string.snack_fm_sche_please_create_a_room_first);
            return;
        }
        if (Schedulings.getInstance().size() >= 16) {
            showSnackbarById(R.string.snack_fm_sche_you_have_too_match_timer);
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (Scheduling scheduling : Schedulings.getInstance().get()) {
            ids.add(Integer.valueOf(scheduling.id));
        }
        // Only -1 stops the launch, silently. Any other value is passed to the add screen under
        // 'ScheId' as the new scheduling's id.
        int newId = com.telink.b.b_2.d(ids);
        if (newId == -1) {
            return;
        }
        Intent intent = new Intent(getActivity(), SchedulingTAddActivity.class);
        intent.putExtra("ScheId", newId);
        startActivity(intent);
    }
}
