/*
 * Shows the photos queued for a timeline post, one row each with a thumbnail, a status line, a
 * progress bar and a delete control. Only rows whose vid matches the first item in the list start
 * uploads. Each started upload is stored in uploaderMap under its file path, so redrawing a row
 * does not start it twice. Progress callbacks write to a row's bar only while that bar is still
 * tagged with the same path. The cancel methods stop uploads and drop their map entries, and a tap
 * on delete is passed to the registered listener with the row position.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.util.AsyncImageUpLoader;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoUploadAdapter extends BaseAdapter{
	private Context context;
	List<YuerPublishModel> publishList;
	/**
	 * Keyed by local file path. An entry's presence is what stops getView from starting a second
	 * upload for the same file, and entries leave only through the cancel methods.
	 */
	public HashMap<String, AsyncImageUpLoader> uploaderMap = new HashMap<String, AsyncImageUpLoader>();
	/**
	 * Holds only the most recently created uploader; uploaderMap is the record of all of them.
	 */
	private AsyncImageUpLoader uploader;
	/**
	 * When true, pending rows in the current group show the waiting text and no new upload is
	 * started.
	 */
	private boolean loadWaiting =false;
	private ImageLoadParams imageParams;
	/**
	 * The first list item; its vid picks the group of rows that may upload. It is left unchanged
	 * when a null or empty list is passed to setPublishList.
	 */
	private YuerPublishModel currentModel;
	public PhotoUploadAdapter(Context context, List<YuerPublishModel> publishList){
		super();
		this.context = context;
		this.publishList = publishList;
		if(publishList!=null && publishList.size()>0){
			currentModel = publishList.get(0);
		}
		// Thumbnails are decoded at 60dp square, and one colour serves as background, default,
		// retry and failure placeholder.
		imageParams = new ImageLoadParams();
		imageParams.height = DeviceUtils.dp2px(this.context, 60);
		imageParams.width = DeviceUtils.dp2px(this.context, 60);
		imageParams.bgholder = R.color.black_f;
		imageParams.defaultholder = R.color.black_f;
		imageParams.retryholder = imageParams.defaultholder;
		imageParams.failholder = imageParams.defaultholder;
	}
	
	public void setPublishList(List<YuerPublishModel> publishList) {
		this.publishList = publishList;
		if(publishList!=null && publishList.size()>0){
			currentModel = publishList.get(0);
		}
		this.notifyDataSetChanged();
	}

	public void cancelUpload(String strFilePathName) {
		// Only a path with a live uploader is acted on; null or unknown paths are ignored.
		if (uploaderMap.size() > 0 && strFilePathName != null && uploaderMap.get(strFilePathName)!=null) {
			 uploaderMap.get(strFilePathName).uploadTask.cancel();
			 // With the entry gone, a later getView may start a fresh upload for this path if the
			 // row is still status 1 in the current group.
			 uploaderMap.remove(strFilePathName);
		}
	}
	
	public void cancelAllUploads(){
		if (uploaderMap.size() > 0) {
			Iterator entries = uploaderMap.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String key = (String) entry.getKey();
				AsyncImageUpLoader UpLoader = (AsyncImageUpLoader) entry.getValue();
				UpLoader.uploadTask.cancel();
			}
			// Clearing once after the loop avoids changing the map while it is being iterated.
			uploaderMap.clear();
		}
		
	}
	
	public void setLoadWaiting(boolean loadWaiting) {
		this.loadWaiting = loadWaiting;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty one.
		return publishList == null ? 0 : publishList.size();
	}

	@Override
	public Object getItem(int position) {
		return publishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if(contentView==null){
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.item_photo_upload, null);
			holder.parentLayout = (RelativeLayout) contentView.findViewById(R.id.rl_parent);
			holder.photoImage = (LoaderImageView) contentView.findViewById(R.id.img_photo);
			holder.nameText = (TextView) contentView.findViewById(R.id.tvName);
			holder.progressBar = (ProgressBar) contentView.findViewById(R.id.pbUpload);
			holder.deleteLayout = (RelativeLayout) contentView.findViewById(R.id.rl_delete);
			holder.driverImage = (ImageView)contentView.findViewById(R.id.imgDriver);
			contentView.setTag(holder);			
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		YuerPublishModel publishPic = publishList.get(position);
		// The divider is hidden only under the last row.
		if(position==publishList.size()-1){
			holder.driverImage.setVisibility(View.GONE);
		}else{
			holder.driverImage.setVisibility(View.VISIBLE);
		}
		// A thumbnail URL is preferred; without one, the local file path is loaded instead.
		if (!StringUtil.isEmpty(publishPic.getThumbUrl())) {
			ImageLoader.getInstance().loadImageToViewWithParams(context,
					holder.photoImage, publishPic.getThumbUrl(),
					imageParams, null);
		} else {
			ImageLoader.getInstance().loadImageToViewWithParams(context,
					holder.photoImage, publishPic.getStrFilePathName(), imageParams, null);
		}

		String iFilePathName = publishList.get(position).getStrFilePathName();
		// The tag records which file this bar currently shows, so that a recycled row's bar can be
		// told apart in the progress callback.
		holder.progressBar.setTag(iFilePathName);
		//上传进度
		if(publishPic.getVid()==currentModel.getVid()){
			if(publishList.get(position).getStatus()==1){
				if(!loadWaiting){
					final TextView textView = holder.nameText;
					final ProgressBar progressBar = holder.progressBar;
					final RelativeLayout button = holder.deleteLayout;
					textView.setVisibility(View.VISIBLE);// 显示进度
					textView.setText("上传中");
					progressBar.setVisibility(View.VISIBLE);// 显示进度
					// Progress is reset to 0 on every redraw, even for an upload already running;
					// the next onProgress call moves it forward again.
					progressBar.setProgress(0);// 显示进度
					button.setVisibility(View.GONE);
					// An upload starts only when no uploader is registered for this path yet.
					if(uploaderMap.get(publishPic.getStrFilePathName()) == null ){
						uploader = new AsyncImageUpLoader();
						uploaderMap.put(publishPic.getStrFilePathName(), uploader);
						uploader.upload(context, publishList.get(position).getStrFilePathName(), new AsyncImageUpLoader.ImageCallback() {
							@Override
							public void onProgress(String result, int percent) {
								LogUtils.log("getview status:", "" + position);
								// The list may have been replaced since the upload began, so the
								// captured position is range-checked before use.
								if (position >=0 && position < publishList.size()) {
									String strFilePathName = publishList
											.get(position).getStrFilePathName();
									if (result.equals(strFilePathName)) {
										// The captured bar may since have been recycled for
										// another file. For example, if it now carries path B,
										// progress for path A is ignored.
										if(progressBar != null && result.equals(progressBar.getTag())){
											progressBar.setProgress(percent);
										}
									}
								}
							}
						});	
					}					
				}else{
					holder.progressBar.setVisibility(View.GONE);
					holder.nameText.setText(context.getResources().getString(R.string.wait_load));
					holder.deleteLayout.setVisibility(View.GONE);
				}
			}else if(publishList.get(position).getStatus()==0){
				//上传失败提示
				holder.progressBar.setVisibility(View.GONE);
				holder.nameText.setText("上传失败");
				holder.deleteLayout.setVisibility(View.VISIBLE);
			}else{
				holder.progressBar.setVisibility(View.GONE);
				holder.nameText.setText(context.getResources().getString(R.string.wait_load));
				holder.deleteLayout.setVisibility(View.GONE);
			}
		}else{
		    // Rows outside the current group never upload. Status 1 or 4 shows waiting, and status
		    // 0 shows the failure text with delete.
		    if(publishList.get(position).getStatus()==1 || publishList.get(position).getStatus()==4){
		        holder.progressBar.setVisibility(View.GONE);
                holder.nameText.setText(context.getResources().getString(R.string.wait_load));
                holder.deleteLayout.setVisibility(View.GONE);
		    }else if(publishList.get(position).getStatus()==0){
                //上传失败提示
                holder.progressBar.setVisibility(View.GONE);
                holder.nameText.setText("上传失败");
                holder.deleteLayout.setVisibility(View.VISIBLE);
            }
		}
		// The listener is rebound on each draw so that it reports the row's current position.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(uploadListener!=null){
					uploadListener.onPhotoDelete(position);
				}
			}
		});
		return contentView;
	}
	
	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout parentLayout;
		LoaderImageView photoImage;
		TextView nameText;
		ProgressBar progressBar;
		RelativeLayout deleteLayout;
		ImageView driverImage;
	}
	
	public void setOnPhotoUpLoadListener(onPhotoUpLoadListener listener){
		uploadListener = listener;
	}
	
	onPhotoUpLoadListener uploadListener;
	
	/**
	 * Callers implement this to remove a photo; it receives the adapter position of the tapped
	 * row.
	 */
	public interface onPhotoUpLoadListener{
		/**
		 * 删除
		 */
		public void onPhotoDelete(int position);
	}
}
