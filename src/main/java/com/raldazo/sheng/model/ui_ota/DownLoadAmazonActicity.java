/*
 * Lets the user pick one of three remote firmware folders, lists that folder's S3 objects grouped
 * by file-name pattern, and downloads a tapped file into the app's external "jzota" directory. A
 * folder click sets the S3FileManager prefix and calls refreshObjects on an io thread, and an
 * observer on the main thread then passes getFileInfos() to FileExpandableAdapter.setFiles. A tap
 * on a child row starts an S3 download. Its TransferStateListener emits true or false into an
 * Observable. On true the local name list is reloaded and the list redrawn. On false the partial
 * local file is deleted. The field loaded is shared state: the background lambdas and the transfer
 * listener write it, and its value is what each Observable emits.
 */
package com.raldazo.sheng.model.ui_ota;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.adapter.recycler.SelectableListAdapter;
import lib.common.adapter.recycler.SelectableViewHolder;
import lib.common.util.DimensionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_swipelayout.SwipeMenuLayout;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.s3.S3FileManager;
import com.raldazo.sheng.appconfig.storage.OtaFileLister;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.ftp.AmazonFileInfo;
import com.telink.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc OTA down load page
 *
 */
public class DownLoadAmazonActicity extends BaseActivity {

    /**
     * Also used as the log tag by TransferStateListener.
     */
    public final static String TAG = DownLoadAmazonActicity.class.getSimpleName();
    /**
     * These three views are assigned by DownLoadAmazonActicity_ViewBinding and set back to null by
     * its unbind.
     */
    public RecyclerView idRv;
    public ExpandableListView idElv;
    public TextView idTvInfo;

    private ComTitleBar titleBar;

    FileExpandableAdapter fileAdapter;
    FolderAdapter folderAdapter;
    /**
     * Set to true after each refreshObjects call returns, and set to true or false by
     * TransferStateListener when a download finishes or fails. Each Observable emits its current
     * value.
     */
    boolean loaded;
    public DownLoadAmazonActicity() {

    }

    /**
     * Holds bare file names, not paths, of the OTA files already stored on the device.
     * getChildView uses it to mark rows as downloaded, and the row click uses it to refuse a
     * second download. Matching is by exact name.
     */
    private List<String> downloadedFileNames = new ArrayList<>();

    /**
     * Bound to a click on the info text. It reloads objects with whatever prefix S3FileManager
     * already holds and sets none itself. Because loaded is set to true just before onNext, the
     * success branch is the one taken. An exception thrown by refreshObjects inside
     * Observable.create reaches onError instead.
     */
    public void onViewClickedByRequest() {
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_download_get_folder_list));
        // The listing runs on Schedulers.io so the network call stays off the main thread.
        // observeOn moves the callbacks back to the main thread, where views may be touched.
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            S3FileManager.getInstance().refreshObjects();
            loaded = true;
            e.onNext(loaded);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean loaded) {
                        if (loaded) {
                            idTvInfo.setVisibility(View.GONE);
                            idRv.setVisibility(View.GONE);
                            List<AmazonFileInfo> fileInfos = S3FileManager.getInstance().getFileInfos();
                            idElv.setVisibility(View.VISIBLE);
                            fileAdapter.setFiles(fileInfos);
                            showLoadingTitle(getString(R.string.loading_ac_download_user_files_loaded_successfully));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        idTvInfo.setVisibility(View.VISIBLE);
                        idRv.setVisibility(View.GONE);
                        showLoadingMessage(getString(R.string.loading_ac_download_please_check_the_network));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Clearing first keeps the list free of duplicates when it is rebuilt after each successful
     * download.
     */
    public void loadDownloadedFiles() {
        downloadedFileNames.clear();
        for (File f : OtaFileLister.listOtaFiles(this)) {
            downloadedFileNames.add(f.getName());
        }
    }

    /**
     * These labels are shown in the grid and are also the exact strings the click listener
     * compares. Renaming one means changing the matching equals check as well.
     */
    private List<String> folderNames = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_download);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                }
            }
        });
        // Filled before the adapters are built, so the first drawing of rows already knows which
        // files exist locally.
        loadDownloadedFiles();
        // Columns = ceil(screen width / pixel width of 120 dp). For example, a width of 1080 px
        // with 360 px per 120 dp gives 3.
        int spanCount = (int) Math.ceil(DimensionUtils.getScreenWidth(this)
                / DimensionUtils.dp2px(this, 120.0F));
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        idRv.setLayoutManager(layoutManager);
        // Returning the full spanCount for every position makes each folder take a whole row, so
        // the grid lays out as a single column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        });
        folderNames.add("8266");
        folderNames.add("8269");
        folderNames.add("Kit");
        folderAdapter = new FolderAdapter(this, R.layout.adapter_item_download_file, folderNames);
        idRv.setAdapter(folderAdapter);

        fileAdapter = new FileExpandableAdapter(this);
        // Removes the platform's built-in indicator, because getGroupView draws its own arrow
        // icon.
        idElv.setGroupIndicator(null);
        // The file list stays hidden until a folder's objects have loaded.
        idElv.setVisibility(View.GONE);
        idElv.setAdapter(fileAdapter);

        // Each branch sets the prefix before refreshing, so refreshObjects lists only that folder.
        // The branches differ only in their observer, which matters on error: after "8269" the
        // folder grid stays visible, after "8266" and "Kit" it is hidden. A name not listed here
        // does nothing.
        folderAdapter.setItemClickListener((v, item, position) -> {
            if ("8266".equals(item)) {
                S3FileManager.getInstance().setPrefix("JZOTA/UserBin/8266/");
                showLoading();
                showLoadingHint(getString(R.string.loading_ac_download_get_folder_list));
                Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                    S3FileManager.getInstance().refreshObjects();
                    loaded = true;
                    e.onNext(loaded);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FolderLoadObserver(this));
            } else if ("8269".equals(item)) {
                S3FileManager.getInstance().setPrefix("JZOTA/UserBin/8269/");
                showLoading();
                showLoadingHint(getString(R.string.loading_ac_download_get_folder_list));
                Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                    S3FileManager.getInstance().refreshObjects();
                    loaded = true;
                    e.onNext(loaded);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FolderLoadObserverShowRv(this));
            } else if ("Kit".equals(item)) {
                S3FileManager.getInstance().setPrefix("JZOTA/UserBin/Kit/");
                showLoading();
                showLoadingHint(getString(R.string.loading_ac_download_get_folder_list));
                Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                    S3FileManager.getInstance().refreshObjects();
                    loaded = true;
                    e.onNext(loaded);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FolderLoadObserverHideAll(this));
            }
        });

    }

    /**
     * Renders each folder name with a folder icon and forwards row clicks to the listener set
     * through setItemClickListener.
     */
    static class FolderAdapter extends SelectableListAdapter<String> {

        protected FolderAdapter(Context context, int layoutResId, List<String> datas) {
            super(context, layoutResId, datas);
        }

        public void setItemClickListener(ItemClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        private ItemClickListener itemClickListener;

        public interface ItemClickListener {
            void onItemClick(View v, String floderName, int position);
        }

        @Override
        public void convert(SelectableViewHolder holder, final String floderName, final int position) {
            holder.setImageResource(R.id.id_iv_adapteritem_image, R.drawable.ic_download_floder);
            holder.setText(R.id.id_tv_adapteritem_name, floderName);
            // The position is read with getLayoutPosition when the click happens, not from the
            // bound value. Clicks are ignored while no listener is set.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, floderName, holder.getLayoutPosition());
            });
        }
    }

    /**
     * A non-static inner class, so it can read downloadedFileNames, fileAdapter and getResources
     * of the activity. The field owner gives TransferStateListener access to the activity's loaded
     * field.
     */
    class FileExpandableAdapter extends BaseExpandableListAdapter {

        DownLoadAmazonActicity owner;
        public Context context;
        public List<String> groups;
        public Map<String, List<AmazonFileInfo>> childrenByGroup;

        public FileExpandableAdapter(Context context) {
            this.owner = DownLoadAmazonActicity.this;
            this.context = context;
            groups = new ArrayList<>();
            childrenByGroup = new HashMap<>();
        }

        /**
         * Builds seven fixed groups in the order of keys, and every group is present even when it
         * is empty. Each file goes to the first branch whose substring it contains, and matching
         * is case-sensitive. For example, "Lamp-SC-Remote.bin" lands in SC, because "-SC-" is
         * tested before "Remote". Files that match no pattern are put in the list stored under the
         * "Sensor" key.
         */
        public void classifyFiles(List<AmazonFileInfo> fileInfos) {

            List<String> keys = new ArrayList<>();
            keys.add("SC");
            keys.add("CX");
            keys.add("RGB");
            keys.add("RGBCX");
            keys.add("Relay");
            keys.add("Control");
            keys.add("Sensor");

            Map<String, List<AmazonFileInfo>> dic = new HashMap<>(15);

            List<AmazonFileInfo> sCFileInfos = new ArrayList<>();
            List<AmazonFileInfo> cXFileInfos = new ArrayList<>();
            List<AmazonFileInfo> rGBFileInfos = new ArrayList<>();
            List<AmazonFileInfo> rGBCXFileInfos = new ArrayList<>();
            List<AmazonFileInfo> relayFileInfos = new ArrayList<>();
            List<AmazonFileInfo> controlFileInfos = new ArrayList<>();
            List<AmazonFileInfo> otherFileInfos = new ArrayList<>();

            dic.put(keys.get(0), sCFileInfos);
            dic.put(keys.get(1), cXFileInfos);
            dic.put(keys.get(2), rGBFileInfos);
            dic.put(keys.get(3), rGBCXFileInfos);
            dic.put(keys.get(4), relayFileInfos);
            dic.put(keys.get(5), controlFileInfos);
            dic.put(keys.get(6), otherFileInfos);


            // 全部
            for (int i = 0; i < fileInfos.size(); i++) {

                AmazonFileInfo amazonFileInfo = fileInfos.get(i);
                if (amazonFileInfo.getFileName().indexOf("-RGBCX-") != -1) {
                    rGBCXFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("-RGB-") != -1) {
                    rGBFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("-CX-") != -1) {
                    cXFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("-SC-") != -1) {
                    sCFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("-Relay-") != -1) {
                    relayFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("Remote") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("Controller") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("DSC") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("FanLight") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("HCM") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("SceneSwitch") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("WallSwitch") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else if (amazonFileInfo.getFileName().indexOf("Socket") != -1) {
                    controlFileInfos.add(amazonFileInfo);
                } else {
                    otherFileInfos.add(amazonFileInfo);
                }
            }
            // 开始给ExpandableListView填充数据
            groups.clear();
            // The existing groups and childrenByGroup objects are cleared and refilled in place
            // rather than replaced, so every reference to them stays valid.
            groups.addAll(keys);
            childrenByGroup.clear();
            childrenByGroup.putAll(dic);
        }

        /**
         * A null list fails at fileInfos.size(). The notify call afterwards makes the
         * ExpandableListView redraw with the new groups.
         */
        public void setFiles(List<AmazonFileInfo> otaFileList) {
            classifyFiles(otaFileList);
            notifyDataSetChanged();

        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Returns 0 when a group has no entry in the map. After classifyFiles every key in groups
         * has a list.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            String key = groups.get(groupPosition);
            if (childrenByGroup.containsKey(key))
                return childrenByGroup.get(groups.get(groupPosition)).size();
            return 0;
        }

        @Override
        public String getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public AmazonFileInfo getChild(int groupPosition, int childPosition) {
            String key = groups.get(groupPosition);
            if (childrenByGroup.containsKey(key))
                return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);

            return null;
        }

        /**
         * Group ids and child ids are simply their positions.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses a recycled row through the holder kept in its tag. The arrow image follows
         * isExpanded on every bind.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_ota_parent_elv, parent, false);
                holder.groupText = convertView.findViewById(R.id.id_tv_adapter_left);
                holder.arrowIcon = convertView.findViewById(R.id.id_iv_adapter_left);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final String group = groups.get(groupPosition);

            holder.groupText.setText(group);

            if (isExpanded) {
                holder.arrowIcon.setImageResource(R.drawable.ic_expandable_blue);
            } else {
                holder.arrowIcon.setImageResource(R.drawable.ic_collapse_blue);
            }
            return convertView;
        }

        /**
         * The name text takes a color state list, so setting the selected flag changes its color,
         * and rows whose file is already stored locally are drawn as selected. The selected flags
         * are reset in both branches because recycled rows would otherwise keep the state of an
         * earlier file.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_ota_child_lv, parent, false);
                holder.leftText = convertView.findViewById(R.id.id_tv_1);
                holder.nameText = convertView.findViewById(R.id.id_tv_2);
                holder.deleteText = convertView.findViewById(R.id.id_tv_delete);
                SwipeMenuLayout swipeMenuLayout = convertView.findViewById(R.id.id_sml);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            android.content.res.ColorStateList csl = getResources().getColorStateList(R.color.xml_ac_sche_lv_text_color);
            if (csl != null) {
                holder.nameText.setTextColor(csl);
            }


            final AmazonFileInfo otaFileInfo = getChild(groupPosition, childPosition);


            // The swipe delete action is hidden for every row.
            holder.deleteText.setVisibility(View.GONE);

            if (downloadedFileNames.contains(otaFileInfo.getFileName())) {
                //文件在本地已存在
                holder.leftText.setSelected(true);
                holder.nameText.setSelected(true);
            } else {
                holder.leftText.setSelected(false);
                holder.nameText.setSelected(false);
            }
            holder.nameText.setText(otaFileInfo.getFileName());


            holder.nameText.setOnClickListener(v -> {
                // The child is looked up again when the click happens, and a null result makes the
                // click do nothing.
                AmazonFileInfo otaFileInfo1 = fileAdapter.getChild(groupPosition, childPosition);

                if (otaFileInfo1 != null) {
                    if (downloadedFileNames.contains(otaFileInfo1.getFileName())) {
                        Toast.makeText(DownLoadAmazonActicity.this,
                                getString(R.string.ac_ota_file_already_exists),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showLoading();
                    showLoadingHint(getString(R.string.loading_ac_download_downloading_file));

                    // The remote key is the current prefix followed by the file name; for example
                    // "JZOTA/UserBin/Kit/" and "a.bin" give "JZOTA/UserBin/Kit/a.bin".
                    String firmwarePath = new StringBuffer().append(S3FileManager.getInstance().getPrefix()).append(otaFileInfo1.getFileName()).toString();
                    File loaclFile = new File(DownLoadAmazonActicity.this.getExternalFilesDir("jzota"), otaFileInfo.getFileName());
                    // Creates the "jzota" directory under the app's external files directory when
                    // it does not exist yet, so the download has a place to write.
                    if (!loaclFile.getParentFile().exists())
                        loaclFile.getParentFile().mkdirs();

                    // The download is started on an io thread, but the result arrives later from
                    // TransferStateListener callbacks through the emitter. The subscribe handler
                    // below runs on the main thread.
                    Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                        TransferObserver observer = S3FileManager.getInstance().download(firmwarePath, loaclFile.getAbsolutePath());
                        observer.setTransferListener(new TransferStateListener(this, observer, e));
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(loaded -> {
                                // On true, the names are reloaded and the list is redrawn so the
                                // new file's row shows as downloaded. On false, any partly written
                                // file is deleted so it is not later taken for a complete
                                // download.
                                if (loaded) {
                                    DownLoadAmazonActicity.this.loadDownloadedFiles();
                                    DownLoadAmazonActicity.this.fileAdapter.notifyDataSetChanged();
                                    DownLoadAmazonActicity.this.showLoadingTitle(getString(R.string.loading_ac_download_download_file_success));
                                } else {
                                    if (loaclFile.exists()) {
                                        Logger.log("d", TAG, "本地存在删除了");
                                        loaclFile.delete();
                                    }
                                    DownLoadAmazonActicity.this.showLoadingMessage(getString(R.string.loading_ac_download_please_check_the_network));
                                }
                            });
                }

            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the views of one group row.
         */
        class GroupViewHolder {
            TextView groupText;
            ImageView arrowIcon;
        }

        /**
         * Caches the views of one child row.
         */
        class ChildViewHolder {
            TextView leftText, nameText, deleteText;
        }
    }


}
