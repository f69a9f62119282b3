/*
 * Adapts a ShareProvider to a ListView: count and items come from the provider, and each row
 * inflates share_item once and is reused through a ShareItemHolder kept in its tag.
 */
package com.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.input_letv.R;

class ShareAdapter extends BaseAdapter{
	
	private ShareProvider targets;
	
	ShareAdapter(ShareProvider targets){
		this.targets = targets;
	}
	
	@Override
	public int getCount() {
		return targets.getCount();
	}

	@Override
	public Object getItem(int position) {
		return targets.getTarget(position);
	};

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder = null;
		// Recycled rows keep their holder in the tag, so findViewById runs only for new rows.
		if (convertView == null) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater
					.from(context);
			convertView = inflater.inflate(R.layout.share_item, null);
			holder = new ShareItemHolder(this);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.share_label);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.share_icon);
			convertView.setTag (holder);
		} else {
			holder = (ShareItemHolder) convertView.getTag();
		}

		ShareTarget info = targets.getTarget (position);

		// A null target leaves a recycled row showing its previous label and icon.
		if (info != null) {
			holder.labelView.setText (info.getDescription());
			holder.iconView.setImageDrawable(info.getIcon());
		}
		return convertView;
	}
}
