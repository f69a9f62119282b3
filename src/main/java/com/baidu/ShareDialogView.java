/*
 * Share-target picker: builds a ShareProvider from the Intent's action byte, lists its targets,
 * shares to the tapped target, then finishes the hosting Activity. It is itself the ShareCallback
 * passed to share. If the provider rejects the Intent, the Activity is finished before any layout
 * is inflated.
 */
package com.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public class ShareDialogView extends LinearLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener,ShareCallback {

    private Context context;
    private Button returnButton;
    private ListView shareListView;
    private ShareProvider shareTargets;
    private LinearLayout contentContainer;
    

    public ShareDialogView(Context context,Intent intent) {
        super(context);
        this.context = context;
        initShareView(intent);
    }

    private void initShareView(Intent intent) {
    	// The action extra defaults to 0 when absent and selects the provider type.
    	byte type = intent.getByteExtra("action", (byte) 0);
    	shareTargets = new ShareProviderFactory(context).createProvider(type);
    	if(!shareTargets.loadFromIntent(intent)){
    		dismiss();
    		return;
    	}
    	
        LayoutInflater.from(context).inflate(R.layout.share, this, true);

        this.shareListView = (ListView) findViewById(R.id.shareListView);
        this.returnButton = (Button) findViewById(R.id.bt_return);
        this.contentContainer = (LinearLayout) findViewById(R.id.contentView);
        
        shareListView.setOnItemClickListener(this);
        returnButton.setOnClickListener(this);
        
		ShareAdapter adapter = new ShareAdapter(shareTargets);
        shareListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View src) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> src, View view, int position,
            long id) {
       	shareTargets.share(shareTargets.getTarget(position),this);
        // Finishes right after share returns, whether or not the share succeeded.
        dismiss();
    }

    // finishes the hosting activity
    private void dismiss() {
        if(context instanceof Activity){
				((Activity)context).finish();
        }
    }

	@Override
	public void onShared(ShareProvider shareTargets, ShareTarget target, boolean success) {
		// Only provider type 1 records a count, whatever the outcome; a null settings object is
		// skipped.
		switch (shareTargets.getType()) {
			case 1:
				if (GlobalState.settings != null) {
					GlobalState.settings.addCount((short) 674);
				}
				break;
			default:
				//do nothing
				break;
		}
	}
    
}
