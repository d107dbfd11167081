/*
 * Shows the user's groups as an expandable list in which an expanded group holds a grid of its
 * scenes that can be started, stopped, edited, refreshed or added to. The list is redrawn from the
 * Groups singleton on every resume and whenever an EventBus event reports a light, logout, mesh or
 * data-reset change. An empty singleton swaps the list for a placeholder image. The first time the
 * page becomes visible while the light service is connected, it clears every group's stored scenes
 * and sends scene queries to the whole mesh. Grid taps send start or stop commands through
 * DeviceCommands and mark only the tapped scene as chosen.
 */
package com.raldazo.sheng.model.ui_main.fm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.BaseListAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.adapter.list.ListViewHolder;
import lib.common.util.DimensionUtils;
import lib.common.util.IconUtils;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_comview.AllShowGridView;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseFragment;
import com.raldazo.sheng.model.bean.eventbus.MessageEvent;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.raldazo.sheng.model.ui_scene.SceneActivity;
import com.raldazo.sheng.model.ui_scene.SceneAddActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment whose idLvGroup and idIvNoGroup fields are assigned by SceneFragment_ViewBinding rather
 * than in this class.
 */
public class SceneFragment extends BaseFragment {


    public static SceneFragment newInstance() {
        SceneFragment fragment = new SceneFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setPageContent(R.layout.fragment_scene);
        setStatusBarColor(Color.TRANSPARENT);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleCenter(getResources().getString(R.string.fm_scene_scenes));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setTitleLeftResource(R.drawable.ic_main_menu);
        titleBar.getTitleCenterTv().setTextSize(20);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.id_tv_base_titleleft:
                        EventBus.getDefault().post(new MessageEvent("OPEN_MENU", ""));
                        break;
                }
            }
        });
        // The adapter starts with no data; rows appear only once onResume or an event hands it the
        // groups.
        groupAdapter = new GroupListAdapter(getActivity(), R.layout.adapter_item_fm_scene_group_lv, null);
        idLvGroup.setAdapter(groupAdapter);
        // The isRegistered check stops a repeated onCreateView on the same instance from
        // registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes view visibility. The four listed names all lead
     * to the same redraw; any other event name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessageEvent event) {
        switch (event.getEventName()) {
            case "POST_LIGHT_NOTIFY":
            case "POST_LOGOUT":
            case "POST_MESH_OFF_LINE":
            case "POST_RESET_DATA":
                // With zero groups only visibility changes, and the adapter keeps whatever rows it
                // last held.
                if (Groups.getInstance().size() <= 0) {
                    idLvGroup.setVisibility(View.GONE);
                    idIvNoGroup.setVisibility(View.VISIBLE);
                } else {
                    idLvGroup.setVisibility(View.VISIBLE);
                    idIvNoGroup.setVisibility(View.GONE);
                    if (groupAdapter != null) groupAdapter.setData(Groups.getInstance().get());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same redraw as the event handler, so coming back from the scene screens shows the
        // current contents of Groups.
        if (Groups.getInstance().size() <= 0) {
            idLvGroup.setVisibility(View.GONE);
            idIvNoGroup.setVisibility(View.VISIBLE);
        } else {
            idLvGroup.setVisibility(View.VISIBLE);
            idIvNoGroup.setVisibility(View.GONE);
            if (groupAdapter != null) groupAdapter.setData(Groups.getInstance().get());
        }
    }


    /**
     * Renders one row per Group. Whether a row is expanded is read from the Group's own
     * isSceneExpandable flag, so toggling it and calling notifyDataSetChanged is enough to redraw.
     */
    class GroupListAdapter extends BaseListAdapter<Group> {

        public GroupListAdapter(Context context, int resId, List<Group> groups) {
            super(context, resId, groups);
        }

        @Override
        protected void convert(ListViewHolder holder, final Group group, final int position) {
            holder.setText(R.id.id_tv_adapter_left, group.name);
            // Expanded rows always show the underline; they then show either the add-scene
            // placeholder or the scene grid, never both.
            if (group.isSceneExpandable) {

                holder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_expandable_blue);

                LinearLayout idLlAdaperNodata = (LinearLayout) holder.getView(R.id.id_ll_adaper_nodata);
                AllShowGridView idGvAdapter = (AllShowGridView) holder.getView(R.id.id_gv_adapter);
                // With no scenes the placeholder is tappable and applies the same add-scene rules
                // as the right-hand add button.
                if (group.sceneList.size() <= 0) {
                    idLlAdaperNodata.setVisibility(View.VISIBLE);
                    holder.getView(R.id.id_v_adapter_underline).setVisibility(View.VISIBLE);
                    idGvAdapter.setVisibility(View.GONE);
                    idLlAdaperNodata.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lights win: if the group has any light, sockets are never checked,
                            // even when every light is offline. The first light whose status is
                            // not OFFLINE decides the outcome. For example, with three lights
                            // where only the third is online and 16 scenes already stored, the
                            // loop reaches the third light and shows the too-many-scenes snackbar
                            // instead of opening SceneAddActivity.
                            if (group.getLightList().size() > 0) {
                                int lightCount = group.getLightList().size();
                                for (int lightNumber = 0; lightNumber < lightCount; lightNumber++) {
                                    if (((Light) group.getLightList().get(lightNumber)).status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
                                        if (group.getSceneList().size() >= 16) {
                                            showSnackbarById(R.string.snack_fm_scene_you_have_too_match_scene);
                                            return;
                                        }
                                        Intent intent = new Intent(getActivity(), SceneAddActivity.class);
                                        intent.putExtra("GroupMeshAddress", group.meshAddress);
                                        startActivity(intent);
                                        return;
                                    }
                                }
                                // Reached only when every light in the group is OFFLINE.
                                showSnackbarById(R.string.snack_add_scene_and_sche_no_lamp);
                            } else if (group.getSceneSocketList().size() > 0) {
                                int socketCount = group.getSceneSocketList().size();
                                for (int socketNumber = 0; socketNumber < socketCount; socketNumber++) {
                                    if (((SceneSocket) group.getSceneSocketList().get(socketNumber)).status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
                                        if (group.getSceneList().size() >= 16) {
                                            showSnackbarById(R.string.snack_fm_scene_you_have_too_match_scene);
                                            return;
                                        }
                                        Intent intent = new Intent(getActivity(), SceneAddActivity.class);
                                        intent.putExtra("GroupMeshAddress", group.meshAddress);
                                        startActivity(intent);
                                        return;
                                    }
                                }
                                showSnackbarById(R.string.snack_add_scene_and_sche_no_lamp);
                            } else {
                                // The group has neither lights nor sockets.
                                showSnackbarById(R.string.snack_add_scene_and_sche_no_lamp);
                            }
                        }
                    });

                } else {
                    idLlAdaperNodata.setVisibility(View.GONE);
                    holder.getView(R.id.id_v_adapter_underline).setVisibility(View.VISIBLE);
                    idGvAdapter.setVisibility(View.VISIBLE);

                    int gridViewPaddingLeftAndRight = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_padding_left_and_right);
                    int gridViewPaddingTopAndBottom = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_padding_top_and_bottom);
                    int gridViewItemWidth = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_item_width);


                    // Despite its name, this value is a column count: usable width divided by item
                    // width, truncated. For example, a 1080 px screen with 30 px side padding and
                    // 200 px items gives (1080 - 60) / 200 = 5 columns.
                    int gridViewHorizontalSpacing = (DimensionUtils.getScreenWidth(getActivity()) - gridViewPaddingLeftAndRight * 2) / gridViewItemWidth;
                    idGvAdapter.setPadding(gridViewPaddingLeftAndRight, gridViewPaddingTopAndBottom, gridViewPaddingLeftAndRight, gridViewPaddingTopAndBottom);
                    idGvAdapter.setNumColumns(gridViewHorizontalSpacing);

                    final SceneListAdapter sceneListAdapter;
                    // The scene adapter is cached on the row holder as childAdapter, so a recycled
                    // row reuses one adapter instead of creating a new one on each bind.
                    if (holder.childAdapter == null) {
                        sceneListAdapter = new SceneListAdapter(getActivity(), R.layout.adapter_item_com_gv, null);
                        idGvAdapter.setAdapter(sceneListAdapter);
                        holder.setChildAdapter(sceneListAdapter);
                    } else {
                        sceneListAdapter = (SceneListAdapter) holder.childAdapter;
                        idGvAdapter.setAdapter(sceneListAdapter);
                    }
                    // The grid is given the group's own sceneList, so the isChoose flags set in
                    // the click listener below change the same Scene objects that the grid draws.
                    sceneListAdapter.setData(group.sceneList);

                    // A long press opens SceneActivity for the pressed scene, identified by the
                    // group mesh address and the scene id. Returning true consumes the press, so
                    // the item click listener does not also fire.
                    idGvAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            Scene scene = (Scene) sceneListAdapter.getItem(position);
                            scene.getLightList().clear();
                            Intent intent = new Intent(getActivity(), SceneActivity.class);
                            intent.putExtra("GroupMeshAddress", group.meshAddress);
                            intent.putExtra("SceneId", scene.id);
                            startActivity(intent);
                            return true;
                        }
                    });

                    // notifyDataSetChanged here is the group adapter's, so the whole row rebinds
                    // and the grid gets its data again. For example, with scene A chosen and B
                    // not, tapping B clears A, marks B and sends startScene for B's id, while
                    // tapping A again clears every flag and sends stopScene.
                    idGvAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Scene scene = (Scene) sceneListAdapter.getItem(position);
                            if (scene != null) {
                                if (scene.isChoose) {
                                    for (Scene sceneItem : group.getSceneList()) {
                                        sceneItem.isChoose = false;
                                    }
                                    scene.isChoose = false;
                                    notifyDataSetChanged();
                                    DeviceCommands.stopScene(group.meshAddress, scene.id);
                                } else {
                                    for (Scene sceneItem : group.getSceneList()) {
                                        sceneItem.isChoose = false;
                                    }
                                    scene.isChoose = true;
                                    notifyDataSetChanged();
                                    DeviceCommands.startScene(group.meshAddress, scene.id);
                                }
                            }
                        }
                    });
                }
            } else {
                // Collapsed rows hide the underline except on the last row, so the list still ends
                // with a bottom border.
                if (position != dataList.size() - 1) {
                    holder.getView(R.id.id_v_adapter_underline).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.id_v_adapter_underline).setVisibility(View.VISIBLE);
                }

                holder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_collapse_blue);

                LinearLayout idLlAdaperNodata = (LinearLayout) holder.getView(R.id.id_ll_adaper_nodata);
                AllShowGridView idGvAdapter = (AllShowGridView) holder.getView(R.id.id_gv_adapter);
                idLlAdaperNodata.setVisibility(View.GONE);
                idGvAdapter.setVisibility(View.GONE);
            }
            // Tapping the header flips expansion; notifyDataSetChanged rebinds every row, not only
            // this one.
            holder.getView(R.id.id_ll_adapter_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    group.isSceneExpandable = !(group.isSceneExpandable);
                    notifyDataSetChanged();
                }
            });

            // The refresh button empties this group's scene list and saves the empty list before
            // querying. It sends the same two queries that setUserVisibleHint sends to the whole
            // mesh, the second delayed by 200 ms, but addressed to this group only.
            holder.getView(R.id.id_ll_adapter_right1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first lets a repeated tap restart the rotation from the beginning.
                    holder.getView(R.id.id_iv_adapter_right1).clearAnimation();
                    Animation refreshOperatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scene_rotate_refresh);
                    holder.getView(R.id.id_iv_adapter_right1).startAnimation(refreshOperatingAnim);
                    group.getSceneList().clear();
                    GroupStorage.saveGroup(MainActivity.accountName, group);
                    notifyDataSetChanged();
                    // A group with no lights and no sockets stays stored with an empty scene list
                    // and gets no query.
                    if (group.getLightList().size() <= 0 && group.getSceneSocketList().size() <= 0) return;
                    DeviceCommands.queryScene(group.meshAddress, 0xFF);
                    DeviceCommands.querySceneWithDelay(group.meshAddress, 0xFE, 200);
                }
            });


            // Add-scene button: it applies the same online-device and 16-scene checks as the
            // placeholder above before opening SceneAddActivity.
            holder.getView(R.id.id_ll_adapter_right2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group.getLightList().size() > 0) {
                        int lightCount = group.getLightList().size();
                        for (int lightNumber = 0; lightNumber < lightCount; lightNumber++) {
                            if (((Light) group.getLightList().get(lightNumber)).status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
                                if (group.getSceneList().size() >= 16) {
                                    showSnackbarById(R.string.snack_fm_scene_you_have_too_match_scene);
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), SceneAddActivity.class);
                                intent.putExtra("GroupMeshAddress", group.meshAddress);
                                startActivity(intent);
                                return;
                            }
                        }
                        showSnackbarById(R.string.snack_add_scene_and_sche_no_lamp);
                    } else if (group.getSceneSocketList().size() > 0) {
                        int socketCount = group.getSceneSocketList().size();
                        for (int socketNumber = 0; socketNumber < socketCount; socketNumber++) {
                            if (((SceneSocket) group.getSceneSocketList().get(socketNumber)).status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
                                if (group.getSceneList().size() >= 16) {
                                    showSnackbarById(R.string.snack_fm_scene_you_have_too_match_scene);
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), SceneAddActivity.class);
                                intent.putExtra("GroupMeshAddress", group.meshAddress);
                                startActivity(intent);
                                return;
                            }
                        }
                        showSnackbarById(R.string.snack_add_scene_and_sche_no_lamp);
                    } else {
                        showSnackbarById(R.string.snack_add_scene_and_sche_no_lamp);
                    }
                }
            });
        }


        /**
         * Only delegates to the base adapter.
         */
        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Narrows the base item to Group for callers.
         */
        @Override
        public Group getItem(int position) {
            return (Group) super.getItem(position);
        }
    }


    /**
     * Renders one grid cell per scene; a chosen scene gets the pressed text color and a selected
     * icon, while other scenes get the normal color.
     */
    class SceneListAdapter extends BaseGroupAdapter<Scene> {

        public SceneListAdapter(Context context, int resId, List<Scene> listDatas) {
            super(context, resId, listDatas);
        }

        @Override
        protected void convert(final ItemViewHolder holder, Scene scene, int position) {
            TextView idTvAdapterCom = (TextView) holder.getView(R.id.id_tv_adapter_com);
            if (scene.isChoose) {
                idTvAdapterCom.setTextColor(getResources().getColor(R.color.ac_all_item_text_press_color));
            } else {
                idTvAdapterCom.setTextColor(getResources().getColor(R.color.ac_all_item_text_normal_color));
            }
            holder.setText(R.id.id_tv_adapter_com, scene.name);
            // The icon resource is looked up from the scene's icon value by IconUtils.
            holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(getActivity(), scene.icon));
            if (scene.isChoose) {
                holder.setSelected(R.id.id_iv_adapter_com, true);
            } else {
                holder.setSelected(R.id.id_iv_adapter_com, false);
            }
        }
    }


    /**
     * Public so the binding class can assign it directly.
     */
    public ListView idLvGroup;
    public ImageView idIvNoGroup;
    private ComTitleBar titleBar;
    private GroupListAdapter groupAdapter;
    /**
     * Set only when the first scene fetch starts and never reset here, so a fragment instance runs
     * the fetch at most once.
     */
    private boolean detailsLoaded;

    /**
     * Called as the page's visibility hint changes. It starts the one-time scene fetch when the
     * page is visible and the service is connected.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the fetch when it has already run for this instance.
        if (isVisibleToUser && detailsLoaded) return;
        // If the service is missing or disconnected, detailsLoaded stays false, so the fetch is
        // tried again the next time the page becomes visible.
        if (isVisibleToUser && ComLightService.getInstance() != null && ComLightService.getInstance().isConnected()) {
            detailsLoaded = true;
            EventBus.getDefault().post(new MessageEvent("LOADING_SHOW", getString(R.string.loading_fm_scene_fetching_scene_details)));
            // Holds the Groups instance's lock while every group's scenes are cleared and the
            // empty lists are saved under the current account.
            synchronized (Groups.getInstance()) {
                for (Group group : Groups.getInstance().get()) {
                    group.getSceneList().clear();
                    GroupStorage.saveGroup(MainActivity.accountName, group);
                }
            }
            // 0xFFFF addresses every device in the mesh
            DeviceCommands.queryScene(0xFFFF, 0xFF);
            DeviceCommands.querySceneWithDelay(0xFFFF, 0xFE, 200);
            // The success message is posted after a fixed 4 seconds, whether or not any query has
            // been answered.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEvent("LOADING_SHOW_SUCCESS", getString(R.string.loading_fm_scene_scene_details_successfully_loaded)));
                }
            }, 4000);
        }
    }
}
