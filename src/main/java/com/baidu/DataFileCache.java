/*
 * Configures a lazily created singleton BinaryRecordFile: a file path under sysFilePath, buffer
 * size 24, stride 2, a header holding 65535, and a map from record index to entries of ports.
 */
package com.baidu;

import java.io.BufferedOutputStream;
import java.io.IOException;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

public class DataFileCache extends BinaryRecordFile {
	
	protected int[] ports = new int[]{
		40000,40001,40004,40005,40006,40007,
		40009,40010,40011,40014,40016,40015
	};
	
	private static DataFileCache instance;
		
	public static DataFileCache getInstance()
	{
		if(instance==null)
		{
			synchronized (DataFileCache.class) {
				if(instance==null){
					instance = new DataFileCache();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getBufferSize() {
		return 24;
	}

	@Override
	protected String getFilePath() {
		return GlobalState.sysFilePath + ResourceStrings.dirNames[124];
	}

	@Override
	protected byte getStride() {
		return 2;
	}

	@Override
	protected void writeHeader(BufferedOutputStream writer) throws IOException {
		writer.write(ByteUtils.toBytes(65535));
	}

	@Override
	protected int mapIndex(int index) {
		// Two indexes share each entry: index 5 gives 5/2 = 2 and returns 40004, while indexes
		// from 24 up fall past the 12 entries and return -1.
		int _index = index/getStride();
		return (ports!=null&&_index<ports.length)
			? ports[_index]
			: -1;
	}

}
