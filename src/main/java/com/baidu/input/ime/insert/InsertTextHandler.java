/*
 * Holds one pending insertion or ideographic-space deletion and carries it out later, once the
 * current field id matches the stored anchor. A caller arms it through startInsert,
 * startInsertWithHint, insertPaintText or enterDeleteSpace. These store the texts, intent, mode
 * and prompt, and build a matching InsertInfoSource; the anchor is set separately with setAnchor.
 * Each handleEvent then either marks a pending operation on backspace, or commits the texts or
 * deletes the space, falling back to a toast while the work is still waiting. A successful commit
 * or deletion calls resetAnchor, which disarms the handler.
 */
package com.baidu.input.ime.insert;

import android.content.Intent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is inserting text to Editor in an approach of "Set anchor -> wait for the cursor to come back to anchor -> insert text".
 */
public class InsertTextHandler
{
    protected int anchor; //记录场景相对于全局缓冲的锚点
    
    protected List<String> texts; //保存要输入的候选词。可能是1个，也可能是2个
    
    protected boolean checkSurrounding = false; //是否检查场景，true表示要检查场景，false为不用检查场景
    
    protected Intent intent = null; //用于传入提示信息到title, content和extra等固定的提示位置
    
    protected String toastText; // 用以Toast需要提示的内容
    
    protected ActionMode actionMode = ActionMode.INSERT_URL; //动作的类型
    
    protected boolean empty = true; //当前是否没有缓存任何内容
    
    /**
     * Built by createInfoSource from the current mode and set to null by reset.
     */
    protected InsertInfoSource infoSource;
    
    public boolean pendingOp = false; //表示有尚未完成的操作
                    
    /**
     * Arms deletion of one ideographic space; no texts are needed, since isActive treats
     * DELETE_SPACE as active as soon as empty is false.
     */
    public void enterDeleteSpace()
    {
        reset();
        empty = false;
        actionMode = ActionMode.DELETE_SPACE;
    }
    
    public void insertPaintText(String text)
    {
        // reset drops earlier texts and the info source first; the prompt text from an earlier
        // start call is left as it was.
        reset();
        if(null == texts) 
        {
            texts = new ArrayList<String>();
        }
        else 
        {
            texts.clear();
        }
        texts.add(text);
        empty = false;
        checkSurrounding = false;
        actionMode = ActionMode.INSERT_PAINT_TEXT;
        // Called after texts.add because the paint source reads the first text from this handler's
        // list when its title is requested.
        createInfoSource(actionMode);
    }
    
    public void startInsert(List<String> texts, Intent intent, boolean checkSurr, ActionMode mode)
    {
    	startInsertWithHint(texts, intent, checkSurr, mode,  GlobalState.imeService.getString(R.string.insert_inputhere));
    }
    
    public void startInsertWithHint(List<String> texts, Intent intent, boolean checkSurr, ActionMode mode, String prompt)
    {
        // The caller's list is stored, not copied, so a later reset clears that same list.
        this.texts = texts;
        this.intent = intent;
        empty = false;
        checkSurrounding = checkSurr;
        actionMode = mode;
        toastText = prompt;
        // Called last so an IntentInfoSource captures the intent stored just above.
        createInfoSource(actionMode);
    }
    
    /*
     * 是否有待执行的插入或删除空格动作
     */
    public boolean isActive()
    {
        // Example: INSERT_URL with an empty list gives false, while DELETE_SPACE gives true with
        // no texts at all.
        if(!empty && ((ActionMode.DELETE_SPACE != actionMode &&  null != texts && texts.size() > 0)
                || (ActionMode.DELETE_SPACE == actionMode)))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * The anchor is compared with imeService.fieldId in handleEvent before any work is done.
     */
    public void setAnchor(int anchor){ this.anchor = anchor; }
    
    public void resetAnchor()
    {
        reset();
        anchor = 0;
    }
    
    /*
     * 取消当前待执行的动作，并清空缓存的内容
     */
    public void reset()
    {
        // actionMode, checkSurrounding, toastText and anchor are kept; only resetAnchor also
        // zeroes the anchor.
        if(null != texts) texts.clear();
        empty = true;
        intent = null;
        infoSource = null;
        pendingOp = false;
    }
    
    public List<String> getTexts()
    {
        return texts;
    }
    
    /*
     * 删除光标前（或在checkSurr为true且光标位于开头时，光标后）的全角空格
     */
    public final boolean deleteIdeographicSpace ( boolean checkSurr )
    {
        // The result is whatever deleteSurroundingText reports, or false when nothing matched.
        // Example: text "ab" plus U+3000 with the cursor at 3 checks index 2 and deletes one char
        // before. With the cursor at 0, checkSurr true and U+3000 at index 0, one char after is
        // deleted instead.
        boolean done = false; 
        final ExtractedText extracted = GlobalState.imeService.controller.inputConnection.getExtractedText ( new ExtractedTextRequest ( ), 0 );
        if ( extracted != null )
        {
            CharSequence text = extracted.text;
            if ( text != null && text.length ( ) > 0 ) 
            {
            	if ( extracted.selectionStart <= 0 ) 
            	{
            		// Without checkSurr, a cursor at the start never deletes anything.
            		if ( checkSurr && extracted.selectionStart < text.length ( ) ) 
            		{
            			if ( extracted.text.charAt ( extracted.selectionStart ) == '\u3000' )
            			{
            				done = GlobalState.imeService.controller.inputConnection.deleteSurroundingText ( 0, 1 );
            			}
            		}
            	}
            	else if ( extracted.text.charAt ( extracted.selectionStart - 1 ) == '\u3000' )
            	{
            		done = GlobalState.imeService.controller.inputConnection.deleteSurroundingText ( 1, 0 ); 
            	}
            }
        }
        
        return done;
    }
    
    public InsertInfoSource getInfoSource()
    {
    	return infoSource;
    }
    
    private void createInfoSource(ActionMode mode)
    {
    	// Every mode except INSERT_PAINT_TEXT, including DELETE_SPACE, reads its prompt from the
    	// stored intent.
    	switch(mode)
    	{
		case INSERT_URL:
			infoSource = new IntentInfoSource(intent);
			break;
		case INSERT_PAINT_TEXT:
			infoSource = new PaintTextInfoSource();
			break;
		default:
			infoSource = new IntentInfoSource(intent);
			break;
    	}
    }
    
    /*
     * 从intent里抽取url的内容，放到列表里，同时也放到res_str、title和content，以便于显示
     */
    public List<String> extractUrlTexts(Intent intent)
    {
        List<String> texts = null;
        
        // Returns null when there is no url extra, leaving the intent untouched. Example: url U
        // with verify_code V yields the list [UV], while res_str and content get U alone.
        if(null != intent.getExtras().getString("url")) {
            String url = intent.getStringExtra("url");
            // Because the url extra is removed here, a second call on the same intent finds no url
            // and returns null.
            intent.removeExtra("url");
            String title = intent.getStringExtra("ttl_notie");
            intent.removeExtra("ttl_notie");
            String verify = intent.getStringExtra("verify_code");
            texts = new ArrayList<String>();
            if(verify != null) {
                texts.add(url + verify);
                intent.removeExtra("verify_code");
            }
            else texts.add(url);
            intent.putExtra("res_str", url);
            intent.putExtra("title", title);
            intent.putExtra("content", url);
        }
        
        return texts;
    }
    
    /*
     * 从intent中抽取图片路径pic_path和位置信息location_str，放到列表里
     */
    public List<String> extractPicPaths(Intent intent)
    {
        List<String> texts = null;
        // Yields one or two entries, the picture path and then the location when present; only
        // location_str is removed, pic_path stays in the intent.
        String picTitle = intent.getStringExtra("pic_path");
        if(null != picTitle) {
            String picContent = intent.getStringExtra("location_str");
            texts = new ArrayList<String>();
            texts.add(picTitle);
            if(null != picContent) {
                texts.add(picContent);
                intent.removeExtra("location_str");
            }
        }
        return texts;
    }
    
    public boolean commitTexts(boolean bUserPressedBackspace, boolean btn2Prim)
    {
        boolean done = false;
        // When btn2Prim is set, texts are committed only if an ideographic space before the cursor
        // was deleted first; handleEvent passes checkSurrounding as btn2Prim.
        if(btn2Prim ? deleteIdeographicSpace(false) : true)
        {
	        if(null != texts && texts.size() > 0 ) {
	            for(int idx = 0; idx < texts.size(); ++idx) {
	                	String text = texts.get(idx);
	                	// Each text is trimmed before committing whenever state flag 46 is set.
	                	if ( GlobalState.stateFlags [ 46 ] ) text = text.trim ( );
	                	GlobalState.imeService.controller.commitText(text);
	                }
	            ExtractedText extracted = GlobalState.imeService.controller.inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
	            // Success means the first text appears anywhere in the field's extracted text.
	            // INSERT_WECHAT_PIC_PATH never counts as done, so that mode stays armed.
	            if(ActionMode.INSERT_WECHAT_PIC_PATH != actionMode) {
	                String text = texts.get(0);
	                if(null != extracted && null != extracted.text && extracted.text.toString().indexOf(text) >= 0) {
	                    resetAnchor();
	                    done = true;
	                }
	            }
	        }
        }
        return done;
    }
    
    public void handleEvent(boolean bUserPressedBackspace)
    {
        boolean flipForAwhile = true;
        // The connection is refreshed on every event before any check, because the calls below
        // read it from the controller.
        GlobalState.imeService.controller.inputConnection = GlobalState.imeService.getCurrentInputConnection();
        if(isActive()) {
            // On backspace nothing is committed; modes other than picture paths and DELETE_SPACE
            // only set pendingOp and call consumeCount(1889).
            if(bUserPressedBackspace) {
                if(ActionMode.INSERT_WECHAT_PIC_PATH != actionMode && ActionMode.DELETE_SPACE != actionMode) {
                    pendingOp = true;
                    if(null != GlobalState.settings) GlobalState.settings.consumeCount(1889);
                }
            }
            else {
                ExtractedText extracted = GlobalState.imeService.controller.inputConnection == null ? null
                        : GlobalState.imeService.controller.inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                // Work happens only when spareFlag is set, an extracted text was obtained and the
                // current fieldId equals the stored anchor.
                if(extracted != null && GlobalState.imeService.imeConfig.spareFlag && anchor == GlobalState.imeService.fieldId
                        && GlobalState.imeService.controller.inputConnection != null) {
                    switch(actionMode) {
                        case DELETE_SPACE:
                            // bUserPressedBackspace is always false in this branch, so only the
                            // space before the cursor is checked.
                            if(deleteIdeographicSpace(bUserPressedBackspace)) resetAnchor();
                            break;
                            
                        case INSERT_URL:
                        case INSERT_PAINT_TEXT:
                        case INSERT_WECHAT_PIC_PATH:
                        default:
                            // A successful commit clears flipForAwhile, which suppresses the toast
                            // below.
                            flipForAwhile = !commitTexts(bUserPressedBackspace, checkSurrounding);
                            break;
                    }
                }
                
                // Also reached when the field or flag checks fail, so the prompt shows while the
                // work waits. URL and paint inserts toast only if getData(1889) is positive,
                // picture paths always toast, and DELETE_SPACE never does.
                if(flipForAwhile) {
                    switch(actionMode) {
                        case INSERT_URL:
                        case INSERT_PAINT_TEXT:
	                        if (null != GlobalState.settings && GlobalState.settings.getData(1889) > 0) {
		                        GlobalState.imeService.makeToast(toastText, 0);
		                    }
		                    break;
                        case INSERT_WECHAT_PIC_PATH:
	                        GlobalState.imeService.makeToast(toastText, 0);
		                    break;
                        default:
	                        break;
	                }
                }
            }
        }
    }
    
    /**
     * Set by a backspace in handleEvent and cleared by reset.
     */
    public boolean hasPendingOp()
    {
        return pendingOp;
    }
}
