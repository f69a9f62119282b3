/*
 * Static helpers that read and change the input core's installed cells through
 * GlobalState.inputCore, which must already be set before any of them runs.
 */
package com.baidu.input.layout.ciku.cell;

import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;

public final class CellUtils {

	public static final CellInfo[] getCellsWithCurrent() {
		CellInfo curCell = NotiCellStore.getInstance().getCellInfo();
		CellInfo[] ret = CellUtils.getInstalledCells();
		if (curCell != null) {
			// The current cell is added only when the installed list is non-empty and lacks its
			// guid. Example: installed guids 5 and 7 with current 9 give a copy of 9, then 5, 7;
			// with no installed cells the empty or null list comes back as is.
			if (ret != null && ret.length > 0 && !containsGuid(ret, curCell.server_guid)) {
				CellInfo[] cells = new CellInfo[ret.length + 1];
				cells[0] = curCell.copy();
				for (int i = 1; i < cells.length; i++) {
					cells[i] = ret[i - 1];
				}
				ret = cells;
			}
		}

		return ret;
	}

	private final static boolean containsGuid(CellInfo[] cells, int guid) {
		boolean ret = false;
		if (cells != null && cells.length != 0) {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i].server_guid == guid) {
					return true;
				}
			}
		}
		return ret;
	}

	public final static CellInfo[] getInstalledCells() {
		CellInfo[] ret = null;
		int count = GlobalState.inputCore.PlCellCount();
		if (count >= 0) {
			// Zero gives an empty array and a negative count gives null; the array is prefilled
			// with new CellInfo objects for PlCellGetinfo to fill in.
			ret = new CellInfo[count];
			for (int i = 0; i < count; i++)
				ret[i] = new CellInfo();
			synchronized (GlobalState.inputCore) {
				GlobalState.inputCore.PlCellGetinfo(ret);
			}
		}
		return ret;
	}

	public final static CellInfo getCellById(int id) {
		CellInfo cell = new CellInfo();
		GlobalState.inputCore.PlCellGetinfoById(cell, id);
		return cell;
	}

	public final static void toggleEnabled(CellInfo cell) {
		if (cell != null) {
			synchronized (GlobalState.inputCore) {
				// Enabling is flipped from the cell's current flag, then the same object is reread
				// so getEnabled reflects the core.
				GlobalState.inputCore.PlCellEnable(cell.getID(), !cell.getEnabled());
				GlobalState.inputCore.PlCellGetinfoById(cell, cell.getID());
			}
		}
	}

	public final static int getCellIndexByPath(String path) {
		return GlobalState.inputCore.installCellAndDelete(path);
	}

	public final static void refreshCell(CellInfo cell) {
		if (cell != null) {
			GlobalState.inputCore.PlCellGetinfoById(cell, cell.getID());
		}
	}

	public static final void uninstallCell(CellInfo info) {
		if (info != null) {
			synchronized (GlobalState.inputCore) {
				GlobalState.inputCore.PlCellUninstall(info.getID());
				GlobalState.refreshCells();
				GlobalState.saveState(GlobalState.stateFlags);
			}
		}
	}
}
