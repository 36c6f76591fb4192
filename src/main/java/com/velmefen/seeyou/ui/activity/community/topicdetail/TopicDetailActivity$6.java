/*
 * Drives the topic list's scroll behaviour. onScrollStateChanged closes the keyboard and emoji
 * panel and relays states to the ad config. It loads the next page at the bottom, or the previous
 * page at the top in view mode 2, and tells the pull-to-refresh view whether the list is at its
 * top. onScroll records the first visible item in scrollPosition, which those checks read, and
 * refreshes the dependent UI.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.widget.AbsListView;

import com.oblatia.sdk.core.DeviceUtils;

class TopicDetailActivity$6 implements AbsListView.OnScrollListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$6( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState )
    {
        try
        {
            if ( !this.detailActivity.destroyed )
            {
                DeviceUtils.hideKeyboard( this.detailActivity );
                if ( this.detailActivity.emojiLayout != null && this.detailActivity.emojiLayout.isShowing() )
                {
                    this.detailActivity.emojiLayout.showEmojiView( false );
                }
                // AbsListView states: touch scroll 1 is passed on as 1, idle 0 is passed as 2, and
                // onScroll sends 3; fling 2 sends nothing here.
                if ( scrollState == 1 && this.detailActivity.adConfig != null )
                {
                    this.detailActivity.adConfig.notifyScrollState( 1 );
                }
                if ( scrollState == 0 )
                {
                    if ( this.detailActivity.adConfig != null )
                    {
                        this.detailActivity.adConfig.notifyScrollState( 2 );
                    }
                    // The float controller is told the list is idle only when the list has child
                    // views.
                    if ( this.detailActivity.listView.getChildCount() > 0 )
                    {
                        this.detailActivity.getFloatController().setScrollIdle( true );
                    }
                }
                // An adapter with 20 rows gives 19 here; an empty adapter gives -1.
                int lastShowPosition = this.detailActivity.listView.getAdapter().getCount() - 1;
                // reached the last item: load the next page
                if ( scrollState == 0 && !this.detailActivity.loadingMore && this.detailActivity.listView.getLastVisiblePosition() == lastShowPosition )
                {
                    // Both page loads are skipped while loadingMore is set and run only when the
                    // list is idle.
                    this.detailActivity.loadNextPage();
                }
                // The previous page is loaded only in viewMode 2, when the first visible item is
                // 0.
                if ( scrollState == 0 && !this.detailActivity.loadingMore && this.detailActivity.scrollPosition == 0 && this.detailActivity.viewMode == 2 )
                {
                    this.detailActivity.loadPreviousPage();
                }
                // The top flag is set only when the list is idle at item 0 and its first child's
                // top is at or below the edge (top >= 0). Idle at item 0 with the first child
                // partly hidden leaves the flag unchanged; any other state clears it.
                if ( scrollState == 0 && this.detailActivity.scrollPosition == 0 )
                {
                    if ( view.getChildCount() > 0 && view.getChildAt( 0 ).getTop() >= 0 )
                    {
                        this.detailActivity.refreshView.setIsTop( true );
                    }
                }
                else
                {
                    this.detailActivity.refreshView.setIsTop( false );
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
        try
        {
            // Saved on every scroll so onScrollStateChanged can test scrollPosition == 0 once the
            // list settles.
            this.detailActivity.scrollPosition = firstVisibleItem;
            this.detailActivity.refreshView.setFirstVisibleItem( this.detailActivity.scrollPosition );
            if ( this.detailActivity.adConfig != null )
            {
                this.detailActivity.adConfig.notifyScrollState( 3 );
            }
            this.detailActivity.delayedRefresh();
            this.detailActivity.updateFloatingHeader();
            this.detailActivity.tryLoadRecommend();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
