/*
 * Holds the views of the shared search-result item layout. That layout has a topic section and an
 * "other" section with a tag text, a LinearGrid and a button. The constructor looks up each view
 * once and stores the holder as the root's tag, so adapters can fetch it with getTag instead of
 * repeating the lookups.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.ui.views.MeasureGridView;

public class SearchResultViewHolder {
	  public View topicView;
      public TextView titleText;
      public TextView contentText;
      public MeasureGridView imageGrid;
      public TextView forumNameText;
      public TextView timeText;
      public TextView commentCountText;
      public View bottomLine;
      public ImageView fromIcon;

      public View otherView;
      public TextView otherTagText;
      public LinearGrid otherGrid;
      public Button otherButton;
      
      /**
       * Every view is looked up on the given root; fields for views the layout lacks end up null.
       */
      public SearchResultViewHolder(View root) {
    	  topicView = root.findViewById(R.id.search_item_topic_view);
    	  otherView = root.findViewById(R.id.search_item_other_view);
    	  
    	  
          titleText = (TextView) root.findViewById(R.id.tvTopicTitle);
          contentText = (TextView) root.findViewById(R.id.tvTopicContent);
          imageGrid = (MeasureGridView) root.findViewById(R.id.gv_image);
          forumNameText = (TextView) root.findViewById(R.id.tvTopicForumName);
          timeText = (TextView) root.findViewById(R.id.tvTopicTime);
          commentCountText = (TextView) root.findViewById(R.id.tvTopicCommentCount);
          bottomLine = root.findViewById(R.id.BottomLine);
          fromIcon = (ImageView) root.findViewById(R.id.ivFrom);
          
          
    	  otherTagText = (TextView) root.findViewById(R.id.search_other_tag_tv);
    	  otherGrid = (LinearGrid) root.findViewById(R.id.search_other_lg);
    	  otherButton = (Button) root.findViewById(R.id.search_other_btn);
		
		  // Setting the tag here is what makes the cast of getTag in SearchResultAdapter.getView
		  // work for both new and recycled views.
		  root.setTag(this);
      }
}
