/*
 * Process-wide store, reached through getInstance, for dictionary download state. It holds the ids
 * of downloads in progress, each with a long value, one CellInfo taken from a notification, and
 * the client ids of finished downloads. The first getInstance reads the noti_cell file under
 * GlobalState.sysFilePath, and setCell and save write it back. markDone moves an id from pending
 * to done. Apart from save, the public methods are synchronized.
 */
package com.baidu.input.layout.ciku.cell;

import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于保存来自notification的信息，并处理已经安装好的词库。
 * 处理的操作包括，记录下载任务状态：正在下载和下载完成。
 */
public class NotiCellStore {
	private static NotiCellStore instance;
	private CellInfo cellInfo;
	private int cellType;
	private String filePath;
	private List<Integer> doneIds;
	
	/**
	 * Keyed by server id and filled from the file by loadData.
	 */
	Map<Integer,Long> pendingTimes;
	
	public static synchronized NotiCellStore getInstance(){
		if(instance == null){
			instance = new NotiCellStore();
			instance.init();
		}
		return instance;
	}

	public synchronized void setCell(CellInfo cellInfo, int dlType){
		// Sets client_guid to -1 on the caller's own object before storing it, then rewrites the
		// whole file.
		cellInfo.client_guid = -1;
		this.cellInfo = cellInfo;
		this.cellType = dlType;
		save();
	}

	public synchronized CellInfo getCellInfo(){
		return cellInfo;
	}

	public synchronized void  markDone(int server_id, int client_id){
	    // Only a pending server id counts: its client id joins the done list, it leaves the
	    // pending map, and a counter is bumped. Separately, a stored CellInfo whose server_guid
	    // equals client_id is dropped. These changes stay in memory until save runs.
	    if(pendingTimes!=null && pendingTimes.containsKey(server_id)){
			if(doneIds==null){
				doneIds = new ArrayList<Integer>();
			}
			doneIds.add(client_id);
			pendingTimes.remove(server_id);
			if(GlobalState.settings != null) {
                GlobalState.settings.addCount((short) 362);
            }
		}
		if(cellInfo != null && cellInfo.server_guid == client_id)
			cellInfo = null;
	}

	/**
	 * 判断CellItem是否完成
	 * @param serverId 词库服务器端ID
	 * @return true 完成 false 没完成
	 */
	public synchronized boolean isDone(int serverId){
		// Linear scan; each stored Integer is unboxed and compared with the int argument.
		if(doneIds!=null && doneIds.size()>0){
			for (int ii=0;ii<doneIds.size();ii++) {
				if (doneIds.get(ii) == serverId) {
					return true;
				}
			}
		}
		return false;
	}

	private void init(){
		filePath = GlobalState.sysFilePath + "noti_cell";
		// The map is created only on the first init, so the file is read only once.
		if(pendingTimes == null){
			pendingTimes = new HashMap<Integer,Long>();
			loadData();
		}
	}
	
	public void save(){
		DataOutputStream dos = null;
		try {
			// With nothing pending, no CellInfo and no done ids, this returns without opening the
			// file, so an earlier file stays as it was.
			if((pendingTimes == null || pendingTimes.size()==0)&& cellInfo == null
					&& (doneIds == null || doneIds.size() ==0))
				return;
			// Layout: a pending-count byte, then an int id and a long per entry; a flag byte,
			// followed by the CellInfo fields when it is 1; a done-count byte, then one int per
			// id. loadData reads back in the same order.
			dos = new DataOutputStream( new FileOutputStream( filePath ) );
			
			// 正在下载的词库
		 	if(pendingTimes != null && pendingTimes.size() != 0){
		 		// writeByte keeps only the low 8 bits of the count.
		 		dos.writeByte(pendingTimes.size());
		 		for (Map.Entry<Integer, Long> entry :  pendingTimes.entrySet()) {
		 			int cell = entry.getKey();
		 			long time = entry.getValue();
		 			dos.writeInt(cell);
		 			dos.writeLong(time);
		 		}
			}else{
				dos.writeByte(0);
			} 
		 	
		 	if(cellInfo != null){
		 		// 值为1表示有词库下载信息
		 		dos.writeByte(1);
		 		dos.writeInt(cellInfo.server_guid);
		 		dos.writeInt(cellInfo.ci_count);
		 		dos.writeInt(cellInfo.ver1);
		 		dos.writeInt(cellInfo.ver2);
		 		dos.writeInt(cellInfo.ver3);
		 		writeString(dos, cellInfo.name);
		 		writeString(dos, cellInfo.author);
		 		writeString(dos, cellInfo.keywords);
		 	}else{
		 		// 值为0表示无词下载信息
		 		dos.writeByte(0);
		 	}
		 	
		 	// 保存已经下载的词库
		 	if(doneIds != null && doneIds.size() != 0){
		 		dos.writeByte(doneIds.size());
		 		for (int i = 0; i < doneIds.size(); i++) {
					dos.writeInt(doneIds.get(i));
				}
		 	}else{
		 		dos.writeByte(0);
		 	}
		}catch (Exception e) {
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (IOException ioe) {
			}
		}
	}
	
	
	private void loadData(){
		DataInputStream dis = null;
		try {
			// A missing file or a short read jumps to the catch, keeping only the fields read up
			// to that point.
			dis = new DataInputStream( new FileInputStream( filePath ) );
			//正在下载的词库
			byte pendingSize = dis.readByte();
			if(pendingSize != 0){
				for (int i = 0; i < pendingSize; i++) {
					int id = dis.readInt();
					long time = dis.readLong();
					pendingTimes.put(id, time);
				}
			}
			
			//下载的词库
			byte doStatus = dis.readByte();
			if(doStatus != 0){
				 cellInfo = new CellInfo();
				 cellInfo.server_guid = dis.readInt();
				 cellInfo.ci_count = dis.readInt();
				 cellInfo.ver1 = dis.readInt();
				 cellInfo.ver2= dis.readInt();
				 cellInfo.ver3 = dis.readInt();
				 cellInfo.name = readString(dis);
				 cellInfo.author = readString(dis);
				 cellInfo.keywords = readString(dis);
			}
			
			//已经下载的词库
			byte doneSize = dis.readByte();
			if(doneSize != 0){
				doneIds = new ArrayList<Integer>();
				for (int i = 0; i < doneSize; i++) 
					doneIds.add(dis.readInt());
			}
		} catch (Exception e) {
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (IOException ioe) {
			}
		}
	}

	private void writeString(DataOutputStream dos, String str) throws IOException {
		if(str != null){
			// The one-byte length counts bytes in the default charset, which is UTF-8 on Android
			// and matches what readString decodes.
			dos.writeByte(str.getBytes().length);
			dos.write(str.getBytes());
		}else
			dos.writeByte(0);
	}
	
	private String readString(DataInputStream dis)
	throws IOException {
		int length = dis.readByte();
		String str = null;
		// A zero length yields null, so null and empty strings both read back as null.
		if(length != 0){
			byte[] data = new byte[ length ];
			dis.read(data, 0, length);
			str = new String(data , "UTF-8");
		}
		return str;
	}

	public synchronized void clearCell(int id){
	   // Drops the stored CellInfo only if it has this server id; the file is not touched.
	   if(cellInfo!=null && cellInfo.server_guid == id)
	       cellInfo = null;
	}

	public synchronized void clearAll(){
		// Deletes the file and empties every in-memory part; the instance itself stays in place.
		File file = new File(filePath);
		if(file!=null && file.exists()){
		    file.delete();
		}
		cellInfo = null;
		if (doneIds!=null) {
			doneIds.clear();
		}
	    if (pendingTimes!=null) {
			pendingTimes.clear();
		}
	}

}
