/*
 * Holds the list view's shared state and behaviour, while subclasses supply the adapter, the field
 * accessors and the broadcast registration. Both constructors with attributes call init and then
 * setupViews, so a subclass init runs before any view lookup. handleIntent starts at most one
 * LoadNotesTask at a time. Data reaches the adapter in two ways: refreshListView with a full list,
 * or notifyDataSetChangedByModified with the copy in pendingItems. Dialogs, the more-menu popup,
 * recognised-symbol spans and the back key all route through this class, and close and reset
 * return it to browsing.
 */
package com.baidu.input.ime.front;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaseUtils;
import com.baidu.ClipboardUtils;
import com.baidu.input.ime.front.clipboard.ContextListener;
import com.baidu.input.ime.front.expandable.Collapsible;
import com.baidu.input.ime.front.expandable.ExpandableLayoutListView;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.note.NoteRepository;
import com.baidu.input.ime.front.recognition.RecognitionResult;
import com.baidu.input.ime.front.recognition.ShortcutOption;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolData$SymbolType;
import com.baidu.input.ime.front.recognition.SymbolRecognizer;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 剪贴板和笔记共用的可展开列表. 子类在init中填入布局、数据源和条目动作, 数据由LoadNotesTask加载,
 * 之后由广播增量更新.
 */
public abstract class AbsExpandableListView<T> extends RelativeLayout
        implements FrontDataSource, View.OnClickListener {
    /**
     * Decides how dialogs attach and how finish closes the screen: an Activity is finished, any
     * other context is treated as the floating window.
     */
    protected Context mContext;
    /** 列表类型, 1为剪贴板, 2为笔记. */
    protected int type;
    /**
     * Converts dp to pixels for the popup; for example, at 2.0 the 160 dp popup is 320 px wide.
     */
    protected float density;
    /** 数据源, 写操作经由服务异步完成. */
    protected NoteRepository<T> dataManager;
    /** 更多菜单的标题和动作, 按位置一一对应. */
    protected String[] shortcutTitles;
    protected List<ContextListener<T>> shortcuts;
    /** 更多菜单的锚点和它所属的数据. */
    protected ExpandableViewHolder expandableViewHolder;
    /**
     * Replaced on every showMoreListPopupWindow call, so only the latest popup is dismissed on a
     * configuration change or exit.
     */
    PopupWindow morePopup;
    ExpandableLayoutListView expandableListView;
    CheckableListAdapter adapter;
    /**
     * The delete button and the selection counter both read this list, so an empty list means no
     * delete dialog and a count of "0".
     */
    final List<T> selectedItems = new ArrayList<>();
    /** 广播到达时在此副本上修改, 重新加载后置空. */
    List<T> pendingItems;
    SelectionController selectionController;
    View normalBar;
    View selectionBar;
    private TextView selectionText;
    private View emptyHint;
    /** 长按之后的一次点击被忽略. */
    boolean suppressClick;
    /** 有条目展开编辑时为true. */
    boolean isEditing;
    /**
     * Set in handleIntent; while it is true, further intents only update pendingSelectId and start
     * no second task.
     */
    boolean loading;
    boolean loaded;
    /**
     * Inverted by isDataChanged, so an unregistered view always reports its data as changed.
     */
    protected boolean registered;
    Collapsible collapsible;
    protected BroadcastReceiver launcherReceiver;
    /** 识别结果缓存, 键为显示的文本. 后台线程写入, 值可为null. */
    final Map<String, RecognitionResult> symbolCache = Collections.synchronizedMap(
            new HashMap<String, RecognitionResult>());
    /** 加载完成后要选中的条目id, 0表示没有. */
    long pendingSelectId;
    /** 显示时间的参照时刻, 每次刷新列表时更新. */
    long timeReference;
    /**
     * Only the most recently shown dialog is kept; onExit dismisses it if it is still showing.
     */
    private AlertDialog currentDialog;

    /**
     * Passes a null attribute set, so it runs the same init and setupViews path.
     */
    public AbsExpandableListView(Context context) {
        this(context, null);
    }

    public AbsExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Runs before setupViews because setupViews needs the layout to be inflated already;
        // swapping the two calls would make the findViewById lookups return null.
        init();
        setupViews();
    }

    public AbsExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        setupViews();
    }

    public void init() {
        // Read here so that density is set before any popup sizes are computed.
        density = getResources().getDisplayMetrics().density;
        selectionController = new ChoiceModeController(this);
        collapsible = new ExpandableCloseListener(this);
        // The three helpers receive this view before any subclass code runs after init.
        launcherReceiver = new CloseReceiver(this);
    }

    /**
     * 子类须先在init中填充布局.
     */
    public void setupViews() {
        normalBar = findViewById(R.id.lv_title);
        selectionBar = findViewById(R.id.selection_bar);
        selectionText = (TextView) findViewById(R.id.text);
        emptyHint = findViewById(R.id.err_hint);
        selectionBar.setOnTouchListener(new SelectionBarTouchConsumer(this));
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // Every listener attached below is created around this same instance, so they all share
        // its fields.
        expandableListView = (ExpandableLayoutListView) findViewById(R.id.list);
        expandableListView.setOnItemClickListener(new ItemClickListener(this));
        expandableListView.setOnItemLongClickListener(new SelectionLongClickListener(this));
        expandableListView.setExpandListener(new ExpandableInputListener(this));
        // Auto-collapse reports go to the same listener object that init created.
        expandableListView.setAutoCollapseListener(collapsible);
    }

    public int getType() {
        return type;
    }

    public boolean isDataLoaded() {
        return loaded;
    }

    /**
     * 没有注册广播时错过的改动无从得知, 视为已改变.
     */
    public boolean isDataChanged() {
        return !registered;
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_left).setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_right).setOnClickListener(listener);
    }

    /**
     * Called only once, by the first refreshListView; later refreshes pass new data to updateItems
     * on the same adapter.
     */
    protected abstract CheckableListAdapter instantiateAdapter(List<T> data);

    protected abstract String note2Md5(T note);

    protected abstract String note2Content(T note);

    protected abstract String note2Source(T note);

    protected abstract long note2ID(T note);

    protected abstract void register();

    protected abstract void unRegister();

    protected abstract T[] toArray(Collection<T> data);

    /**
     * 重新加载全部数据. intent中的id是加载后要选中的条目.
     */
    @Override
    public void handleIntent(Intent intent) {
        // Written before the loading check, so an intent that arrives during a load still changes
        // the item selected when refreshListView next runs; a null intent or a missing extra gives
        // 0, meaning no selection.
        pendingSelectId = intent == null ? 0L : intent.getLongExtra("id", 0L);
        if (!loading) {
            loading = true;
            // The repository is passed as the task's only parameter.
            new LoadNotesTask(this).execute(new NoteRepository[]{dataManager});
        }
    }

    @Override
    public void onExit() {
        // Unregisters first so that no broadcast changes pendingItems while the view is being torn
        // down.
        unRegister();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        // The configuration argument is never read, so null only dismisses the more-menu popup.
        onConfigureChaned(null);
        close();
    }

    /**
     * 回到浏览状态: 退出多选并收起展开的条目.
     */
    public void reset() {
        // Leaves multi-select before collapsing; close then refreshes the rows.
        selectionController.setSelectionMode(false);
        close();
    }

    /**
     * 收起展开的条目, 结束编辑.
     */
    public void close() {
        expandableListView.reset();
        isEditing = false;
        // Uses the list's window token, which is the same window this view is in.
        hideSoftKeyboard(expandableListView);
        // Rows redraw so that they no longer show the expanded or editing state.
        notifyDataSetChanged();
    }

    /**
     * 位置改变后弹出菜单不再对准锚点, 关闭它们.
     */
    public void onConfigureChaned(Configuration newConfig) {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    /**
     * 返回键先退出多选, 再收起编辑中的条目, 都不在时交给父类.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed here; the matching ACTION_UP and all
        // other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (selectionController.isSelectionMode()) {
                selectionController.setSelectionMode(false);
                // Rows redraw without the selection state.
                notifyDataSetChanged();
                return true;
            }
            if (isEditing) {
                close();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 多选条中的删除按钮, 确认后删除全部选中的条目.
     */
    @Override
    public void onClick(View v) {
        // Nothing happens when no item is selected. The empty title and the null extra view mean
        // the dialog shows only the icon, the message and two buttons.
        if (v.getId() == R.id.btn_delete && selectedItems.size() > 0) {
            showAlertDialog(mContext, R.drawable.icon, "",
                    mContext.getString(R.string.front_quickinput_delete_warning), null,
                    R.string.bt_confirm, new DeleteNotesDialogListener(this),
                    R.string.bt_cancel, new DeleteNotesCancelListener(this));
        }
    }

    /**
     * 适配器只创建一次, 之后替换数据. 列表和空提示只显示一个.
     */
    protected void refreshListView(List<T> records) {
        // Updated on every refresh so that displayed times are measured from this moment.
        timeReference = System.currentTimeMillis();
        if (adapter == null) {
            adapter = instantiateAdapter(records);
            expandableListView.setAdapter(adapter);
        } else {
            adapter.updateItems(records);
            adapter.notifyDataSetChanged();
        }
        // A null list counts as empty: the list is hidden and err_hint is shown.
        showEmptyHint(records == null || records.size() == 0);
        if (pendingSelectId != 0L) {
            // Posted so that selection runs in a later UI-thread message, after the adapter change
            // has been handled.
            post(new SelectItemRunnable(this));
        }
    }

    private void showEmptyHint(boolean empty) {
        expandableListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyHint.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    protected void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 把广播修改过的副本交给适配器.
     */
    protected void notifyDataSetChangedByModified() {
        // Does nothing until the first load has created an adapter and a broadcast has filled
        // pendingItems.
        if (adapter != null && pendingItems != null) {
            timeReference = System.currentTimeMillis();
            adapter.updateItems(pendingItems);
            adapter.notifyDataSetChanged();
            showEmptyHint(pendingItems.size() == 0);
        }
    }

    protected void updateSelectedText() {
        // Shows only the number of selected items, for example "3".
        selectionText.setText(String.valueOf(selectedItems.size()));
    }

    protected AlertDialog showAlertDialog(Context context, int iconResId, String title, String message,
            View extendView, int btRes1, DialogInterface.OnClickListener lis1, int btRes2,
            DialogInterface.OnClickListener lis2) {
        // Both showAlertDialog overloads build their dialogs with the holo light theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        // -1 means no icon or no button.
        if (-1 != iconResId) {
            builder.setIcon(iconResId);
        }
        // An empty or null title or message is left out, not shown as a blank line.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        if (-1 != btRes1) {
            builder.setPositiveButton(btRes1, lis1);
        }
        if (-1 != btRes2) {
            builder.setNegativeButton(btRes2, lis2);
        }
        if (extendView != null) {
            builder.setView(extendView);
        }
        // Every dialog goes through showDialog so that it is tracked and attached to a window.
        return showDialog(builder.create());
    }

    protected AlertDialog showAlertDialog(Context context, CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, listener);
        return showDialog(builder.create());
    }

    /**
     * 在浮窗中显示时, 对话框挂在本视图的窗口上.
     */
    private AlertDialog showDialog(AlertDialog dialog) {
        // Keeps a reference to this dialog for the dismiss listener.
        dialog.setOnDismissListener(new ListAlertDismissListener(this, dialog));
        dialog.setCancelable(true);
        // A non-Activity context has no window of its own to hang a dialog on, so the dialog
        // borrows this view's window token and an attached-dialog window type.
        if (!(mContext instanceof Activity)) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.token = getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
        // Overwrites any earlier reference; a dialog still on screen is no longer tracked.
        currentDialog = dialog;
        return dialog;
    }

    /**
     * 在holder.view下方弹出更多菜单, 点击后对holder.tag执行对应的动作.
     */
    protected void showMoreListPopupWindow(List<? extends ContextListener<T>> actions, String[] titles,
            ExpandableViewHolder holder) {
        // A new list and a new popup are built on every call; nothing is reused.
        ListView list = new ListView(mContext);
        list.setBackgroundResource(R.drawable.front_item_card);
        list.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_more, R.id.content, titles));
        list.setOnItemClickListener(new ClipboardItemClickListener(this, actions, holder));
        list.setDivider(new ColorDrawable(0xFFE5E5E5));
        // One dp of divider; at density 1.5 the cast gives 1 px.
        list.setDividerHeight((int) (1.0F * density));
        // The final true makes the popup focusable, so it takes key events such as back.
        morePopup = new PopupWindow(list, (int) (160 * density), LayoutParams.WRAP_CONTENT, true);
        morePopup.setOutsideTouchable(true);
        // A background drawable is needed for PopupWindow to dismiss on outside touches.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOnDismissListener(new PopupDismissListener(this));
        // Drops directly below the anchor, with no x or y offset.
        morePopup.showAsDropDown(holder.view, 0, 0);
    }

    /**
     * 电话号码按其标题“拨打/保存”先列出可选的动作, 其余直接执行.
     */
    protected void shortcutOpt(Context context, ShortcutOption option, SymbolData data) {
        // For phone numbers the passed option is not used; the user picks from all of the symbol's
        // options instead.
        if (SymbolData$SymbolType.TELPHONE == data.getType()) {
            ShortcutOption[] options = data.getShortcutOptions();
            String[] titles = new String[options.length];
            for (int i = 0; i < options.length; i++) {
                // Titles keep the order of getShortcutOptions, so the index of the clicked dialog
                // item matches the option array.
                titles[i] = context.getString(options[i].getTitleRes(context));
            }
            showAlertDialog(context, titles, new SymbolDialogClickListener(this, data));
        } else {
            option.execute(context, data);
        }
    }

    protected List<SymbolData> getSymbolDatasFromMap(String text) {
        // The key is the exact displayed text, so any change to the text misses. A missing key and
        // a cached null both return null.
        RecognitionResult result = symbolCache.get(text);
        return result != null ? result.getSymbols() : null;
    }

    protected SymbolData getShortcutFromMap(String text) {
        RecognitionResult result = symbolCache.get(text);
        return result != null ? result.getBestSymbol() : null;
    }

    protected String filterNewline(String text) {
        return BaseUtils.filterNewline(text);
    }

    /**
     * TextView须已持有Spannable文本.
     */
    protected void markSymbols(TextView view, List<SymbolData> symbols) {
        // Null or empty lists leave the text untouched. Otherwise the cast requires a Spannable,
        // as the Javadoc notes.
        if (symbols != null && symbols.size() > 0) {
            Spannable text = (Spannable) view.getText();
            for (SymbolData symbol : symbols) {
                if (symbol != null) {
                    // Each non-null symbol gets its own span over start to end, and
                    // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
                    // edges.
                    text.setSpan(new ListSymbolClickSpan(this), symbol.getStart(), symbol.getEnd(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Red is the colour shown behind the span while it is pressed.
            view.setHighlightColor(Color.RED);
        }
    }

    /**
     * 光标位置, 没有光标时为-1.
     */
    protected int getCursorIndex(EditText edit) {
        // getSelectionEnd also returns -1 when the edit text has no selection.
        return edit == null ? -1 : edit.getSelectionEnd();
    }

    /**
     * 编辑框中选中的文字, 没有选中时为null.
     */
    protected String getSelectedText(EditText edit) {
        // min and max handle a backward selection; for example, a selection start of 8 and end of
        // 3 returns the characters at 3 to 7.
        int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
        int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());
        // A negative start means no selection, and start equal to end is a bare cursor; both
        // return null.
        if (start < 0 || start == end) {
            return null;
        }
        return edit.getText().subSequence(start, end).toString();
    }

    protected void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 文本中识别出验证码时只复制验证码, 否则复制全文.
     */
    protected void copyWithExtractVerification(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Runs recognition now on this thread instead of reading symbolCache, so the result does
        // not depend on the cache.
        RecognitionResult result = SymbolRecognizer.getInstance(mContext).recognize(text);
        SymbolData best = result != null ? result.getBestSymbol() : null;
        // Only the highest-ranked symbol is checked; a verification code that ranks lower is not
        // extracted.
        if (best != null && SymbolData$SymbolType.VERIFICATION == best.getType()) {
            text = best.getContent();
        }
        ClipboardUtils.copyToClipboard(mContext, text);
        // Uses the application context so that the toast does not depend on this view's context.
        Toast.makeText(mContext.getApplicationContext(), R.string.float_quickinput_copy_content_suceesd,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭列表所在的界面.
     */
    protected void finish() {
        // Closes only this screen: the Activity, or the floating window's content.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            FloatWindowManager.getInstance(mContext).hideContent();
        }
    }
}
