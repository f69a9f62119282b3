/*
 * Copies a dictionary or resource file into private storage and then activates it, with mode
 * choosing the target name and the follow-up step. Most modes close the input core before copying
 * and reopen it afterwards. Modes 3, 8 and 9 keep it open and instead import symbols, refresh the
 * gram data or load an external dictionary. The default mode reads the file with detectFileType to
 * pick its target. Global.dictInstalling is true while this runs, and the callback receives taskId
 * and ret, where 1 means success and 0 means failure.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input_letv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

public class DictInstallTask extends BaseTask {
	private Context mContext;
	private int mode;
	private String filePath;
	public DictInstallTask(TaskCallback callback,int taskId,int mode,String filePath,Context mContext){
		super(callback,taskId);
		this.mode=mode;
		this.filePath=filePath;
		this.mContext=mContext;
	}

	@Override
	protected final   void execute() {
		Global.dictInstalling=true;
		int ret=0;
		String destName;
		
		if(mode!=3&&mode!=8&&mode!=9)
		{
			synchronized(Global.inputCore)
			{
				Global.inputCore.close();
			}
		}
		switch(mode){
			case 3:		
				ret=copyFile(filePath,ResourceStrings.dirNames[49]);
				if(ret>0){
					// The symbols are imported only if the copy succeeded, and any positive import
					// result becomes 1.
					ret=Global.inputCore.PlSymImport(Global.sysFilePath+ResourceStrings.dirNames[49],true)>0?1:0;
				}	
				break;
			case 4:
				destName=ResourceStrings.iptFiles[10];
				ret=copyFile(filePath,destName);
				break;
			case 7:
			case 8:
			case 9:
				// The destination keeps only the part of the source path after the last '/', or
				// the whole path if it has none.
				destName=filePath.substring(filePath.lastIndexOf('/')+1);
				ret=copyFile(filePath,destName);
				break;
			default:
				int type= detectFileType(filePath);
				// Type 1 goes to sysFiles[3] under preference key 161 and sets sysDictInstalled,
				// and type 2 goes to sysFiles[2] under key 162. Type 0 copies nothing and leaves
				// ret at 0. The preference is set to -2 whether or not the copy succeeded.
				int iType=2;
				String cfgId;
				if(type>0){
					if(type==1){
						iType=3;					
						cfgId=PreferenceKeys.getInstance().getKey(161);
					}
					else{				
						cfgId=PreferenceKeys.getInstance().getKey(162);
					}
					ret=copyFile(filePath,ResourceStrings.sysFiles[iType]);
					if(iType==3 && ret>0) Global.sysDictInstalled=true;
					PrefsManager.getInstance().putInt(cfgId,-2).apply();
				}
				break;			
		}
		
		if(mode!=3&&mode!=8&&mode!=9){
			synchronized(Global.inputCore){
				Global.reopenCore(mContext);
			}
		}else{		
			if(mode==8){
				String installedPath=Global.sysFilePath+filePath.substring(filePath.lastIndexOf('/')+1);
				synchronized(Global.inputCore){
					ret=(Global.inputCore.PlGramRefresh(installedPath)==0)?1:0;
					if(ret==1) Global.gramRefreshed=true;
			}}
			else if(mode==9){
			
				String installedPath=Global.sysFilePath+filePath.substring(filePath.lastIndexOf('/')+1);
				// A load result of 0 counts as success, and on failure the copied file is deleted.
				ret=(Global.loadExtDict(mContext,installedPath)==0)?1:0;
				if(ret==0)
				{
					PubFileUtil.deleteFileSafely(installedPath);
				}
			}
		}
		// The callback runs before dictInstalling is cleared.
		callback.onComplete(taskId,ret);
		Global.dictInstalling=false;
	}	
	
	// Returns 1 if the last significant character is a digit, 2 if it is a lowercase letter, 0 if the file is not recognised.
	private int detectFileType(final String filePath){
		// Every digit or letter outside a comment overwrites type, so the last one decides. For "#
		// x\nab 12" the '#' line is skipped, a and b give 2, then 1 and 2 give 1.
		int type=0;
		byte[] data=PubFileUtil.open(filePath,false);
		int len=data.length;
		boolean cmtCtrl=false;
		byte ctrl=0;
		if(len>=3){
			byte chr;
			for(int x=0; x<len; x++){
				chr=data[x];
				// inside a comment only ']' and a line break are examined
				if(!cmtCtrl || chr==']' || chr=='\n'){
					switch(chr){
						case '#':
							ctrl='#';
							cmtCtrl=true;
							break;
						case '[':
							ctrl='[';
							cmtCtrl=true;
							break;
						case '/':
							if(x+1<len && data[x+1]=='/'){
								ctrl='/';
								cmtCtrl=true;
							}
							else
								return 0;
							break;
						case ']':
							if(ctrl=='['){
								ctrl=0;
								cmtCtrl=false;
							}
							else
								return 0;
							break;
						case '\n':
							ctrl=0;
							cmtCtrl=false;
							break;
						case 0x0D:
						case ' ':
						case '=':
						case '\'':
							break;
						case -0x3F:
							// A byte of -0x3F starts a 6-byte GBK sequence that is compared with
							// R.string.lingshengmu. On a match x advances 5 and the loop increment
							// passes the sixth byte. Otherwise, including when fewer than 6 bytes
							// remain, the file is rejected.
							try {
								String lingshengmu=new String(data, x, 6, "GBK");
								if(lingshengmu.equals(mContext.getResources().getString(R.string.lingshengmu))){
									x+=5;
									break;
								}
							} catch (UnsupportedEncodingException e) {
								;
							} catch (IndexOutOfBoundsException e) {
								;
							}
							return 0;
						default:
							if(chr>='0' && chr<='9')
								type=1;
							else if(chr>='a' && chr<='z')
								type=2;
							else{
								return 0;
							}
					}
				}
			}
		}
		return type;
	}
	
	/**
	 * Returns 1 only when the source was copied whole into dstFileName, and 0 after any exception,
	 * a rejected header or a size mismatch.
	 */
	private int copyFile(final String src,final String dstFileName) {
		int len=0,ok=0;

		byte[] bufer=new byte[2048];
		// in mode 4 the first block must carry the expected header bytes
		boolean detectQny=mode==4;
		FileInputStream fis=null;
		FileOutputStream fos=null;
		try{
			fis=new FileInputStream(new File(src));        			
			// sources of 16 MB or more are rejected
			if((fis.available()>>24)<=0){				
				fos=mContext.openFileOutput(dstFileName, Context.MODE_PRIVATE);
				ok=1;
				while((len=fis.read(bufer))!=-1)
				{
					if(detectQny){
						// A rejected first block is never written, so the copy stays empty and the
						// size check below deletes it.
						if(len<=4 || bufer[0]<0 || bufer[0]>0x3F || bufer[1]!=0 || bufer[2]!=0 || bufer[3]!=0){
							ok=0;
							break;
						}else{
							detectQny=false;
						}
					}
					fos.write(bufer, 0, len);
				}
			}			
		}catch (Exception e0){
			ok=0;
		}finally{
			if(fis!=null)
				try {
					fis.close();
				} catch (Exception e2) { ;
				}
			if(fos!=null)
				try {
					fos.close();
				} catch (Exception e2) {;
				}
		}
		// the copy is kept only if it has the same non-zero size as the source
		File source= new File(src);
		// The size check looks for the copy at Global.sysFilePath plus the name, and it runs only
		// when the output file was opened.
		File copy= new File(Global.sysFilePath+dstFileName);
		if(fos!=null && (source.length()==0 || copy.length()==0 || source.length()!=copy.length())){
			copy.delete();
			ok=0;
		}
		return ok;	
	}
}
