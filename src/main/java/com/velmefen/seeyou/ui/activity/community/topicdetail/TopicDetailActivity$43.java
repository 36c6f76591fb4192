/*
 * Handles the option picked in the topic detail share dialog. It first sends an analytics event
 * when the option carries a trace string, then forwards the choice to the matching action on the
 * detail activity. Each follow or favorite pair shares one toggle. The jump option opens a
 * floor-picker dialog wired to a $43$1 listener, and options with no case here do nothing.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.ui.activity.community.dialog.TopicDetailShareDialog;
import com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.sdk.core.StringUtils;

class TopicDetailActivity$43 implements TopicDetailShareDialog.TopicActionChooseListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$43( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onActionChosen( TopicDetailAction action )
    {
        // Options whose trace string is null or empty by StringUtils.isNull are still handled by
        // the switch below, just without an event; -334 is passed to the event call as it stands.
        if ( !StringUtils.isNull( action.getTraceString() ) )
        {
            YouMentEventUtils.getInstance().sendUmengEvent( this.detailActivity.activity, action.getTraceString(), -334, null );
        }
        switch ( action )
        {
            case FOLLOW:
            case NOT_FOLLOW:
                this.detailActivity.toggleFollowup();
                break;
            case COLLECT:
            case NOT_COLLECT:
                this.detailActivity.toggleFavorite();
                break;
            case JUMP:
                final TopicJumpDialog jumpDialog = new TopicJumpDialog( this.detailActivity );
                // The floor limit is total_review parsed with StringUtils.toInt, so a missing or
                // non-numeric count yields whatever that parse returns.
                jumpDialog.setMaxFloor( StringUtils.toInt( this.detailActivity.detailModel.topic.total_review ) );
                // The listener keeps a reference to this same dialog so it can dismiss it once the
                // scroll is requested.
                jumpDialog.setListener( new TopicDetailActivity$43$1( this, jumpDialog ) );
                jumpDialog.show();
                break;
            case NEWEST_REPLEY:
            case NEWEST_REPLEY_SELECTED:
                this.detailActivity.showSortedByDate();
                break;
            case REPORT:
                this.detailActivity.showReportDialog();
                break;
            case DELETE_TOPIC:
                this.detailActivity.confirmDeleteTopic();
                break;
            default:
                break;
        }
    }
}
