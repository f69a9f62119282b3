package com.baidu.input.pub;

/**
 * 候选栏快捷工具：用户勾选的工具编号，按勾选顺序存于配置中。
 * Until the user picks tools, the candidate bar shows the two tools that the tool selector does
 * not offer by itself.
 */
public final class ToolConfig {

	private static final String		KEY				= "cand_tools";
	private static final short[]	DEFAULT_TOOLS	= { 3844, 3847 };

	private short[]					tools;

	public final short[] getTools() {
		if (tools == null) {
			tools = load();
		}
		return tools;
	}

	/** 保存勾选的工具 */
	public final void setTools(short[] ids) {
		tools = ids;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]);
		}
		GlobalState.setConfig(KEY, sb.toString());
	}

	public final short[] getFuncs() {
		return getTools();
	}

	/** 0 when the slot holds no tool. */
	public final short getFuncAt(int slot) {
		short[] funcs = getTools();
		return slot >= 0 && slot < funcs.length ? funcs[slot] : 0;
	}

	public final short getType(int slot) {
		return getFuncAt(slot);
	}

	private static short[] load() {
		String saved = GlobalState.getConfig(KEY);
		if (saved == null) {
			return DEFAULT_TOOLS.clone();
		}
		if (saved.length() == 0) {
			return new short[0];
		}
		String[] parts = saved.split(",");
		short[] ids = new short[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ids[i] = Short.parseShort(parts[i].trim());
		}
		return ids;
	}
}
