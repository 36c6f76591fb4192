/*
 * Screen that lists photos waiting to be uploaded and shows upload progress and failures. onCreate
 * builds the title bar and views, then initData shows a loading state. The list arrives through
 * the LoadPicEven handler, which fills publishList and failedList, sets uploadMode and creates the
 * adapter. After that, per-file RefreshUpLoadlistEvent events and overall UpLoadStatusChangedEvent
 * events update the same two lists and the adapter. uploadMode (0, MODE_RETRY or MODE_WIFI) picks
 * the status bar text and what the right button does. The adapter is created only in the
 * LoadPicEven handler, so the status handlers that use it need that event to arrive first.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.util.BabyQiniuUploadUtil;
import com.velmefen.baby.ui.util.PublishNetDefaultChooseUtil;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.velmefen.baby.ui.util.UploadLogicCheckUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 待上传照片列表界面
 */
public class PhotoUploadActivity extends BabyActivity {
    /**
     * Tag for the LogUtils debug line in the LoadPicEven handler.
     */
    private static String TAG = "PhotoUploadActivity";
    @Inject PhotoUploadController mPhotoUploadController;

    /**
     * Values for uploadMode; the automatic mode uses the literal 0 and has no constant.
     */
    public static final int MODE_RETRY = 1;//失败重试
    public static final int MODE_WIFI = 2;//WIFI

    RelativeLayout statusLayout;
    private TextView statusText;
    TextView rightButton;
    private ListView listView;

    /**
     * The same list instance is handed to the adapter, so the code replaces its contents with
     * clear and addAll instead of assigning a new list.
     */
    List<YuerPublishModel> publishList;
    /**
     * Holds the items that failed; each of them is also added to publishList.
     */
    private List<YuerPublishModel> failedList;
    PhotoUploadAdapter adapter;

    int uploadMode;//当前上传模式 0：自动上传 1：点击重试 2：WIFI上传
    private LoadingView loadingView;

    /**
     * Set when the user deletes an item; finish checks it to post the end of publishing mode.
     */
    boolean hasDeleted = false;//是否有删除数据

    public static void start(Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, PhotoUploadActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_upload);
        // initViews must run before initData, because initData uses listView and loadingView found
        // there.
        initTitleBar();
        initViews();
        initData();
    }

    private void initTitleBar() {
        titleBarCommon.setCustomTitleBar(R.layout.layout_photo_upload_title);
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton = (TextView)findViewById(R.id.tv_right);
        // Hidden at first; refreshStatusView shows it in retry or WiFi mode when the network is
        // up.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uploadMode == MODE_RETRY) {//点击重试
                    retryUpload();
                }else if (uploadMode == MODE_WIFI) {//WIFI状态
                    // Offline taps only show a toast; nothing changes state.
                    if (!NetWorkStatusUtil.isConnected(PhotoUploadActivity.this)) {
                        ToastUtils.showToast(PhotoUploadActivity.this, R.string.network_broken);
                    } else {//有网时候点击立即上传，修改默认值
                        // Choosing to upload now stores the default choice as true before resuming
                        // the upload.
                        PublishNetDefaultChooseUtil.setUseDefault(true);
                        statusLayout.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);
                        // Both branches clear the publish data and resume the uploader; they
                        // differ only in the state set: UPLOADING when a publish is in progress,
                        // START otherwise.
                        if(mPhotoUploadController.isPublishInProgress()){
                            mPhotoUploadController.clearPublishData();
                            BabyQiniuUploadUtil.getInstance(PhotoUploadActivity.this).resume();
                            UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING);
                        }else{
                            mPhotoUploadController.clearPublishData();
                            BabyQiniuUploadUtil.getInstance(PhotoUploadActivity.this).resume();
                            UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.START);
                        }
                        // The list is reloaded from the controller and republished; when the
                        // controller returns null, the current list stays and nothing is
                        // republished.
                        List<YuerPublishModel> list  = mPhotoUploadController.getCurrentUserPublishList();
                        if (list != null) {
                            publishList.clear();
                            publishList.addAll(list);
                            adapter.notifyDataSetChanged();
                            mPhotoUploadController.retryPublish(publishList);
                        }
                    }
                }
            }
        });
    }

    public void retryUpload() {
        // When offline the method returns with only a toast.
        if (!NetWorkStatusUtil.isConnected(PhotoUploadActivity.this)) {
            ToastUtils.showToast(PhotoUploadActivity.this, R.string.network_broken);
            return ;
        } else if(publishList != null){
            final int size = publishList.size();
            // UploadLogicCheckUtil gets the list size and reports through onResult whether to wait
            // for WiFi, and refreshUploadState acts on that answer.
            UploadLogicCheckUtil.getInstance().checkPublishLogic(this, mPhotoUploadController, size,
                    new UploadLogicCheckUtil.PublishLogicListener() {
                @Override
                public void onResult(boolean wifiMode) {
                    refreshUploadState(wifiMode);
                }
            });
        }
    }


    /**
     * 刷新上传状态
     * @param wifiMode 是否等待WiFi上传
     */
    private void refreshUploadState(boolean wifiMode){
        //当前为WiFi网络时直接上传
        if(NetWorkStatusUtil.isWifi(BabyApplication.getContext())){
            // On a WiFi connection the wait-for-WiFi choice is overridden, so the upload starts at
            // once.
            wifiMode = false;
        }
        if (!wifiMode) {//直接上传
            // Mode 0 is the automatic upload mode, in which the status bar and button stay hidden.
            uploadMode = 0;

            statusLayout.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            failedList.clear();
            // prepareUploads returns the list to show; its items replace the contents of
            // publishList before the adapter refreshes and the controller republishes them.
            List<YuerPublishModel> list = mPhotoUploadController.prepareUploads(publishList, wifiMode);
            publishList.clear();
            publishList.addAll(list);
            adapter.notifyDataSetChanged();
            mPhotoUploadController.retryPublish(publishList);
            //添加状态
            UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.START);

        } else if (wifiMode) {//等待WiFi上传
            // In WiFi-wait mode the list is prepared with wifiMode true but not republished; only
            // the WIFIPUBLSH state is set.
            uploadMode = MODE_WIFI;
            failedList.clear();
            List<YuerPublishModel> list = mPhotoUploadController.prepareUploads(publishList, wifiMode);
            publishList.clear();
            publishList.addAll(list);
            refreshStatusView();
            adapter.notifyDataSetChanged();
            UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.WIFIPUBLSH);
        }

    }

    private void initViews() {
        statusLayout = (RelativeLayout)findViewById(R.id.rl_status);
        statusText = (TextView)findViewById(R.id.tv_status);
        listView = (ListView)findViewById(R.id.listView);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        // Before any data arrives, the status bar is shown only to report that the network is off.
        if (!NetWorkStatusUtil.isConnected(getApplicationContext())) {
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("网络断开，请连接网络");
        } else {
            statusLayout.setVisibility(View.GONE);
        }

    }

    private void initData() {
        publishList = new ArrayList<YuerPublishModel>();
        failedList = new ArrayList<YuerPublishModel>();
        // The list stays hidden and the loading view stays up until the LoadPicEven handler shows
        // the list.
        listView.setVisibility(View.GONE);
        loadingView.setStatus(111101);
        mPhotoUploadController.getPowerCode();
    }




    /**
     * 根据文件名在failedList中删除对应的数据
     * @param id    文件名
     */
    private void removeFailedByName(String id){
        if(failedList != null && failedList.size() > 0){
            // An item matches when its getStrFileName equals id.
            for(int i = 0;i < failedList.size(); i++){
                if(failedList.get(i).getStrFileName().equals(id)){
                    failedList.remove(i);
                }
            }
        }
    }

    /**
     * 刷新等待上传的状态
     */
    public void refreshStatusView(){
        // In retry and WiFi modes an empty list leaves the bar as it was; only mode 0 always sets
        // the bar.
        if(publishList != null){

            final int size = publishList.size();
            if (uploadMode == MODE_RETRY) {//如果为失败重传模式 初始化当前状态栏
                //根据list的长度设置状态栏显示
                if (size>0) {
                    statusLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    if (NetWorkStatusUtil.isConnected(PhotoUploadActivity.this.getApplicationContext())) {
                        // For example, 3 items in retry mode while connected show the text
                        // 3张照片上传失败 with the load_again button.
                        statusText.setText(size + "张照片上传失败");
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setText(getResources().getString(R.string.load_again));
                    } else {
                        statusText.setText("网络断开，请连接网络");
                        rightButton.setVisibility(View.GONE);
                    }

                }

            } else if (uploadMode == MODE_WIFI) {//如果为wifi上传模式，初始当前状态栏
                //根据list的长度设置状态栏显示
                if (size>0) {
                    statusLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    if (NetWorkStatusUtil.isConnected(PhotoUploadActivity.this.getApplicationContext())) {
                        // Only items with status 4 are counted; for 5 items of which 2 have status
                        // 4, the text reads 2张照片待WIFI上传.
                        int waitSize = 0;
                        for( int i = 0; i < publishList.size(); i ++){
                            if(publishList.get(i).getStatus() == 4){
                                waitSize++;
                            }
                        }
                        statusText.setText(waitSize + "张照片待WIFI上传");
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setText(getResources().getString(R.string.load_immediately));
                    } else {
                        statusText.setText("网络断开，请连接网络");
                        rightButton.setVisibility(View.GONE);
                    }

                }
            }else{
                // In automatic mode the button is always hidden, and the bar appears only to
                // report that the network is off.
                statusLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                if (NetWorkStatusUtil.isConnected(PhotoUploadActivity.this.getApplicationContext())) {
                    statusLayout.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                } else {
                    statusLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);
                    //展示没网提示
                    statusText.setText("网络断开，请连接网络");
                }
            }
        }
    }


    public void onEventMainThread(PhotoUploadController.LoadPicEven even) {//加载本地待上传列表信息
        // State 1 loads only failed items. State 2 loads syncList and adds failed items when there
        // are any. Any other state loads pendingList and then failedList. In every case failed
        // items go into both lists.
        if (even.state == 1) {
            uploadMode = MODE_RETRY;
            publishList.addAll(even.failedList);
            failedList.addAll(even.failedList);
        }else if (even.state == 2) {
            uploadMode = MODE_WIFI;
            publishList.addAll(even.syncList);//待同步的照片
            if (even.failedList != null && even.failedList.size() > 0) {//如果有上传失败的照片
                publishList.addAll(even.failedList);
                failedList.addAll(even.failedList);
            }
        } else {
            uploadMode = 0;
            publishList.addAll(even.pendingList);
            publishList.addAll(even.failedList);
            failedList.addAll(even.failedList);
        }

        LogUtils.d(TAG,"status : " + uploadMode + " ---list.size() : " + publishList.size() +"--- listForFail : " + failedList.size());
        // A non-empty list clears the loading view and shows the status bar. An empty list hides
        // the bar and button and sets the loading view to another status code instead.
        if (publishList != null && publishList.size() > 0) {
            loadingView.setStatus(0);
            listView.setVisibility(View.VISIBLE);
            refreshStatusView();
        }else{
            statusLayout.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            loadingView.setStatus(20200001);
        }

        // A new adapter is built on every LoadPicEven, always over the same publishList instance.
        adapter = new PhotoUploadAdapter(PhotoUploadActivity.this, publishList);
        adapter.setOnPhotoUpLoadListener(new PhotoUploadAdapter.onPhotoUpLoadListener() {
            @Override
            public void onPhotoDelete(final int position) {
                Log.e("deleteFail_","pos : " + position);
                // size is read before the removal below, and a position past the end removes
                // nothing.
                final int size = publishList.size();
                if (position >= size) {
                    if (size <= 0) finish();
                } else {
                    hasDeleted = true;//标记为删除了列表
                    // The upload is cancelled and the cache entry is deleted before
                    // publishList.remove, because these steps read the item at position; removing
                    // it first would give them the next item.
                    adapter.cancelUpload(publishList.get(position).getStrFilePathName());
                    // The cache entry is keyed by the controller's time jump offset together with
                    // the item's vid.
                    mPhotoUploadController.deleteUploadCache(mPhotoUploadController.getTimeJumpOffset(),publishList.get(position).getVid());
                    removeFailedByName(publishList.get(position).getStrFileName());
                    publishList.remove(position);
                    adapter.setPublishList(publishList);
                    refreshStatusView();
                    if (size <= 0) finish();
                }
            }

        });

        //没网或上传处于暂停状态时显示等待
        if(!NetWorkStatusUtil.isConnected(this) || BabyQiniuUploadUtil.getInstance(this).isPaused()) {
            adapter.setLoadWaiting(true);
        }
        listView.setAdapter(adapter);
    }
    @Override
    public void finish() {
        // After a deletion, finish posts DelePublishingModeEvent(true) and aborts the pending
        // jump. The flag is then reset, so a second finish call does not post again.
        if(hasDeleted){//如果刪除了数据
            //关闭待上传模式
            EventBus.getDefault().post(new TimeAxisPublishController.DelePublishingModeEvent(true));
            BabyTimeJumpDispatcher.getInstance().onJumpAborted();
            hasDeleted = false;
        }
        super.finish();
    }
    /**
     * 通知列表刷新上传状态
     */
    public void onEventMainThread(BabyQiniuUploadUtil.RefreshUpLoadlistEvent even) {
        //刷新
        if (even.path != null) {

            // findItem stops the loop at the first item whose path matches, so at most one item is
            // removed per event.
            boolean findItem =  false;
            if(even.success){//上传成功
                Log.e("photo status","上传成功通知：已全部上传完成");
                // A success event with an empty list closes the screen.
                if(publishList != null && publishList.size() > 0){
                    for(int i = 0; i < publishList.size(); i++){
                        if(publishList.get(i).getStrFilePathName().equals(even.path)){
                            adapter.cancelUpload(even.path);
                            publishList.remove(i);
                            findItem = true;
                        }
                        if(findItem){
                            break;
                        }
                    }
                    adapter.setPublishList(publishList);
                }else{
                    Log.e("photo status","上传成功通知：已全部上传完成");
                    finish();
                }
            }else{//上传失败
                if(publishList != null && publishList.size() > 0) {
                    Log.e("photo status", "上传失败fail  通知：已全部上传完成");
                    YuerPublishModel model = null;
                    for (int i = 0; i < publishList.size(); i++) {
                        if (publishList.get(i).getStrFilePathName().equals(even.path)) {
                            model = publishList.get(i);
                            // A failed item gets status 0 and is moved to the end of the list. For
                            // example, when B fails in [A, B, C], the list becomes [A, C, B], and
                            // B is also added to failedList.
                            model.setStatus(0);
                            adapter.cancelUpload(even.path);
                            publishList.remove(i);
                            findItem = true;

                        }
                        if (findItem) {
                            break;
                        }

                    }

                    // model is null when no path matched; the list order then stays the same,
                    // though the adapter is still given the list.
                    if(model != null){
                        publishList.add(model);
                        failedList.add(model);
                    }
                    adapter.setPublishList(publishList);
                }


            }
        }
    }

    public void onEventMainThread(UpLoadStatusUtil.UpLoadStatusChangedEvent even) {

        //网络断开提示
        if (even.state ==  UpLoadStatusUtil.UploadState.NET_BREAK) {
            // Network loss shows the offline bar, hides the button and marks items as waiting;
            // this uses the adapter, so LoadPicEven must have arrived first.
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);

                statusText.setText("网络断开，请连接网络");
            rightButton.setVisibility(View.GONE);
            adapter.setLoadWaiting(true);
            adapter.notifyDataSetChanged();

        }else if (even.state == UpLoadStatusUtil.UploadState.UPLOADING_PAUSE) {//上传暂停
            //上传中的照片改为待上传状态
            if (publishList.size() > 0) {
                for( int i = 0; i < publishList.size(); i ++){
                    // Items with status 1 become status 4, so the WiFi-mode count in
                    // refreshStatusView includes them.
                    if(publishList.get(i).getStatus() == 1){
                        publishList.get(i).setStatus(4);
                    }
                }
            }
            uploadMode = MODE_WIFI;
            refreshStatusView();
            adapter.setLoadWaiting(true);
            adapter.notifyDataSetChanged();

        }else if (even.state ==  UpLoadStatusUtil.UploadState.WIFIPUBLSH) {//等待WiFi上传
            uploadMode = MODE_WIFI;
            // The text set by refreshStatusView is then overwritten with the total list size, not
            // the status 4 count.
            refreshStatusView();
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(publishList.size() + "张照片连接WiFi后自动上传");
            adapter.setLoadWaiting(true);
            adapter.notifyDataSetChanged();

        }else if (even.state ==  UpLoadStatusUtil.UploadState.START|| even.state ==  UpLoadStatusUtil.UploadState.UPLOADING) {//上传启动
            // Start or uploading switches to automatic mode.
            uploadMode = 0;
            refreshStatusView();
            // Only the first item is checked; when it has status 4, every item is set to status 1.
            if (publishList.size() > 0 && publishList.get(0).getStatus() == 4) {
                for( int i = 0; i < publishList.size(); i ++){
                    publishList.get(i).setStatus(1);
                }
            }
            adapter.setLoadWaiting(false);
            adapter.notifyDataSetChanged();

        }else if (even.state == UpLoadStatusUtil.UploadState.FAILED) {//部分数据上传失败
            Log.e("photo status","全部上传完成通知：已全部上传完成");
            failedList.clear();
            // failedList is replaced with the controller's list, and publishList then holds the
            // same items. Retry mode is set only when that list is non-empty; otherwise the mode
            // stays as it was and the list is empty.
            failedList.addAll(mPhotoUploadController.getYuerPublishList());
            if(failedList.size() > 0) {
                uploadMode = MODE_RETRY;
                refreshStatusView();
            }
            publishList.clear();
            publishList.addAll(failedList);
            adapter.setLoadWaiting(false);
            adapter.notifyDataSetChanged();
        }else if (even.state == UpLoadStatusUtil.UploadState.END) {//上传结束
            //有失败的照片时切换为重试模式
            Log.e("photo status","全部上传完成通知：已全部上传完成");
            // At the end, remaining failures are reset to status 0 and shown in retry mode. With
            // no failures, the screen closes only when publishList is already empty.
            if(failedList != null && failedList.size() > 0){
                Log.e("photo status","全部上传完成通知：已全部上传完成，有上传失败的");
                for( int i = 0; i < failedList.size(); i ++){
                    failedList.get(i).setStatus(0);
                }
                uploadMode = MODE_RETRY;
                publishList.clear();
                publishList.addAll(failedList);
                refreshStatusView();
                adapter.notifyDataSetChanged();

            }else{
                Log.e("photo status","全部上传完成通知：已全部上传完成,没有上传失败的，关闭页面");
                if (publishList.size() <= 0) {
                    finish();
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        // adapter is null if no LoadPicEven ever arrived; otherwise its uploads are cancelled
        // before the screen is destroyed.
        if(adapter != null){
            adapter.cancelAllUploads();
        }
        super.onDestroy();
    }

}
