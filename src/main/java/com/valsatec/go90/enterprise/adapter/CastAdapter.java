/*
 * Feeds cast members to the list adapter base, which inflates a celebrity rail tile for each.
 * Every new holder gets the shared talent listener once, and every bind tells the tile its row and
 * index before the base binds the talent.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.listener.TalentListener;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.view.CelebrityRailItemView;

/**
 * The cast of a title, one celebrity tile each; a tap on a tile goes to the talent listener.
 */
public class CastAdapter extends ItemListAdapter<CastCrew.Talent> {
    private final TalentListener talentListener;
    /**
     * setRow does not notify the list, so tiles bound earlier keep the old row until they are
     * bound again.
     */
    private int row;

    public CastAdapter(LayoutInflater inflater, TalentListener talentListener) {
        super(inflater);
        this.talentListener = talentListener;
    }

    public void setRow(int row) {
        this.row = row;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_celebrity_rail;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        ((CelebrityRailItemView) holder.itemView).setListener(talentListener);
        return holder;
    }

    @Override
    protected void bindItem(View view, CastCrew.Talent item, int position) {
        ((CelebrityRailItemView) view).setPosition(row, position);
        super.bindItem(view, item, position);
    }
}
