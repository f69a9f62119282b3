/*
 * Holds one row's view, divider, service and position, and handles that row's clicks. When a
 * service reports isCard2Click, a click toggles the row's highlight and records it in
 * SugMoreAdapter's static selectedPosition. Every click is then reported to the listener with the
 * resulting highlight state.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.View;

import com.baidu.input.ime.cloudinput.CloudOutputService;

public class SugMoreItemHolder implements View.OnClickListener {
    public SugMoreItemView itemView;
    View divider;
    protected SugClickListener listener;
    protected CloudOutputService service;
    protected int position;

    @Override
    public void onClick(View v) {
        // Services without isCard2Click keep their current highlight flag, and that flag is passed
        // on unchanged.
        if(service.isCard2Click()){
        	itemView.highlighted = !itemView.highlighted;
        	if(listener!=null){
        		if(itemView.highlighted){
        			// The shared selection changes only when a listener is attached.
        			SugMoreAdapter.selectedPosition = position;
        		}
        		else {
        			SugMoreAdapter.selectedPosition = -1;
        		}
      	   }
        }
        if(listener!=null){
			// The third argument is the highlight state after any toggle.
			listener.onSugClick(service, position, itemView.highlighted);
        }
     
    }
}
