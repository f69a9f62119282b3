/*
 * Dispatches a tapped suggestion entry by its action type. Depending on the type, it opens the
 * content URL, commits the word, opens a URL built from the command, or launches a local app
 * through IntentActionHandler. Each call first logs the entry. When an action returns false, the
 * word is committed directly instead.
 */
package com.baidu;

import android.content.Intent;
import android.net.Uri;

import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.SugAction;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.search.CSrc;
import com.baidu.input.search.SearchUtils;

// 来自Sug联想条目的命令
public class SugActionHandler implements StateProvider {
    /**
     * Suffixes are matched against the lowercased word.
     */
    private static final String[] domains = {".com", ".cn", ".com.cn", ".net", ".org", ".org.cn"};
    private String word;
    private int type;
    private String data;
    private String contentUrl;
    private SugAction sugAction;

    /**
     * The service fields are copied once here, so later changes to the service are not seen.
     */
    public SugActionHandler(CloudOutputService service) {
        this.word = service.word;
        this.type = service.type;
        this.data = service.data;
        this.contentUrl = service.contentUrl;
        this.sugAction = service.getSugAction();
    }
    
    @Override
    public boolean isEnabled() {
        CloudDataManager.getInstance().setCloudLog(1, word, sugAction);
        // Type 10 with a URL skips sugAction entirely and opens the URL with the system VIEW
        // intent.
        if (type == 10 && contentUrl != null) {
            // 类型为10且链接不为空时直接打开链接
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(contentUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalState.imeService.startActivity(intent);
            
        } else {
            StateProvider action = null;
            if (sugAction != null) {
                switch(sugAction.type) {
                    case 0:
                        // 输出
                        action = new WordCommitAction(word, type, false);
                        break;
                    
                    case 1:
                        // 打开链接
                        if (isDomain(word)) {
                            // 形如abc.com，上屏
                            commitWord(word);
                            return true;
                        } else {
                            runCommand(sugAction);
                            return true;
                        }
                    
                    case 2:
                        // 直接上屏
                        commitWord(word);
                        return true;
                    
                    case 3:
                        // 拉起本地对应的应用
                        if (!sugAction.openCard) {
                            action = new IntentActionHandler(word, data, sugAction, sugAction.command);
                        }
                        
                        break;
                    
                    case 4:
                        if (!sugAction.openCard) {
                            action = new IntentActionHandler(word, data, sugAction, sugAction.command);
                        }
                        
                        break;
                    
                    default:
                        action = new WordCommitAction(word, type, false);

                }
            } else {
                action = new WordCommitAction(word, type, false);
            }
            
            // 执行动作，失败时直接上屏
            if (action != null) {
                // In the code shown, only IntentActionHandler can return false, so this fallback
                // covers a failed app launch.
                if (!action.isEnabled()) {
                    commitWord(word);
                }
            }
        }
        
        return true;
    }
    
    // 输入是否为域名
    private boolean isDomain(String input) {
        if(input != null) {
            for(int i = 0; i < domains.length; i++) {
                if(input.toLowerCase().endsWith(domains[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private void commitWord(String word) {
        // directCommit true makes the commit also run the editor action and hide the keyboard.
        new WordCommitAction(word, type, true).isEnabled();
    }
    
    // 执行命令部分
    private void runCommand(SugAction action) {
        // 命令串，其中的**替换为当前关键词
        String command = action.command;
        if (command != null) {
            // Every "**" is replaced with the URL-encoded word before the URL is opened.
            if (command.indexOf("**") > -1) {
                command = command.replace("**", GlobalState.urlEncode(word));
            }
            // 需要时为链接附加来源信息
            if(SearchUtils.isBaiduSearchUrl(command)) {
                CSrc csrc = new CSrc(CSrc.SubdivisionSource.SUGINPUT, CSrc.InputType.AUTO);
                command = SearchUtils.appendSearchParams(command, csrc);
            }

            openUrl(command);
        }
    }

    /**
     * 打开网址
     * @param url 网址路径
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URL is pinned to the app currently being typed into. If startActivity throws,
            // the exception is swallowed and hideSoft is skipped.
            intent.setPackage(GlobalState.currentPackage);
            GlobalState.imeService.startActivity(intent);
            GlobalState.imeService.hideSoft(true);
        } catch (Exception e) {
        }
    }
}
