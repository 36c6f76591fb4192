/*
 * Android BaseAdapter that shows a grid of family identities, one cell per IdentityDO with a round
 * avatar and a name. getView inflates a new cell or reuses a recycled one, then calls
 * bindIdentityView. bindIdentityView picks the picture and the name color from whether the
 * identity is bound and from its id. loadImage or the shared ImageLoader then draws that picture.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.ui.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class FriendInviteGridviewAdapter extends BaseAdapter {
    private Context context;
    private List<IdentityDO> identities;

    public FriendInviteGridviewAdapter(Context context, List<IdentityDO> identities) {
        this.context = context;
        this.identities = identities;
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return this.identities == null ? 0 : this.identities.size();
    }

    public Object getItem(int position) {
        return this.identities.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_friend_invite_gridview, null);
            holder.avatar = (LoaderImageView) convertView.findViewById(R.id.ivItem);
            holder.background = (ImageView) convertView.findViewById(R.id.imgBackGround);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            // The layout's original text colors are captured once per inflated cell so they can be
            // restored when the cell is reused.
            holder.nameColors = holder.name.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IdentityDO model = (IdentityDO) getItem(position);
        // The reset comes first because bindIdentityView turns the name red for bound identities.
        // Without it, a recycled cell that once showed a bound identity would keep the red color
        // for an unbound one.
        holder.name.setTextColor(holder.nameColors);
        bindIdentityView(model, holder.avatar, holder.name);
        holder.name.setText(model.identity_name);
        return convertView;
    }

    private void bindIdentityView(IdentityDO identity, LoaderImageView iv, TextView tv) {
        if (identity != null) {
            int imgid;
            // Bound identities (is_bind 1) get the "invited" artwork for ids 0 to 5 and a generic
            // one for any other id. Unbound ones fall through to the "invitation" artwork chosen
            // by id below.
            if (identity.is_bind == 1) {
                if (identity.identity_id == 0) {
                    imgid = R.drawable.apk_invitation_mother;
                } else if (identity.identity_id == 1) {
                    imgid = R.drawable.apk_invited_father;
                } else if (identity.identity_id == 2) {
                    imgid = R.drawable.apk_invited_grandmother;
                } else if (identity.identity_id == 3) {
                    imgid = R.drawable.apk_invited_grandfather;
                } else if (identity.identity_id == 4) {
                    imgid = R.drawable.apk_invited_grandpa;
                } else if (identity.identity_id == 5) {
                    imgid = R.drawable.apk_invited_grandma;
                } else {
                    imgid = R.drawable.apk_invited_other;
                }
                // With no avatar URL, the chosen drawable is loaded through loadImage, which sizes
                // it at 64 dp. With a URL, the remote avatar is loaded round, using the same
                // drawable as its placeholder and failure image, and without a fixed size.
                if (identity.identity_avatar == null || identity.identity_avatar.equals("")) {
                    if (identity.identity_id == 0) {
                        loadImage(iv, "", imgid);
                    } else if (identity.identity_id == 1) {
                        loadImage(iv, "", imgid);
                    } else if (identity.identity_id == 2) {
                        loadImage(iv, "", imgid);
                    } else if (identity.identity_id == 3) {
                        loadImage(iv, "", imgid);
                    } else if (identity.identity_id == 4) {
                        loadImage(iv, "", imgid);
                    } else if (identity.identity_id == 5) {
                        loadImage(iv, "", imgid);
                    } else {
                        loadImage(iv, "", imgid);
                    }
                } else {
                    ImageLoadParams params = new ImageLoadParams();
                    params.defaultholder = imgid;
                    params.failholder = imgid;
                    params.round = true;
                    ImageLoader.getInstance().loadImageToViewWithParams(this.context, iv, identity.identity_avatar, params, null);
                }
                // Only bound identities get this color; unbound ones keep the colors restored in
                // getView.
                tv.setTextColor(this.context.getResources().getColor(R.color.red_b));
            } else if (identity.identity_id == 0) {
                loadImage(iv, "", R.drawable.apk_invitation_father);
            } else if (identity.identity_id == 1) {
                loadImage(iv, "", R.drawable.apk_invitation_father);
            } else if (identity.identity_id == 2) {
                loadImage(iv, "", R.drawable.apk_invitation_grandmother);
            } else if (identity.identity_id == 3) {
                loadImage(iv, "", R.drawable.apk_invitation_grandfather);
            } else if (identity.identity_id == 4) {
                loadImage(iv, "", R.drawable.apk_invitation_grandpa);
            } else if (identity.identity_id == 5) {
                loadImage(iv, "", R.drawable.apk_invitation_grandma);
            } else {
                loadImage(iv, "", R.drawable.apk_invitation_other);
            }
        }
    }

    public void loadImage(LoaderImageView iv, String url, int resource) {
        ImageLoadParams params = new ImageLoadParams();
        params.failholder = resource;
        params.defaultholder = resource;
        // The size is 64 dp converted to pixels and used for both sides; at density 2.0 that is
        // 128 by 128.
        params.height = (int) (DeviceUtils.getDensity(this.context) * 64.0F);
        params.width = params.height;
        params.round = true;
        // A null or empty URL is replaced with the literal "fail" before loading. The resource is
        // set as both placeholder and failure image, so it is what the cell falls back on.
        if (url == null) {
            url = "fail";
        } else if (url.equals("")) {
            url = "fail";
        }
        ImageLoader.getInstance().loadImageToViewWithParams(this.context, iv, url, params, null);
    }

    /**
     * Holds the cached views of one cell and is stored as the cell's tag, so findViewById runs
     * only when a cell is first inflated.
     */
    class ViewHolder {
        LoaderImageView avatar;
        ImageView background;
        TextView name;
        ColorStateList nameColors;

        ViewHolder() {
        }
    }
}
