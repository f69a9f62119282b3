package com.baidu.input.ime.front.expandable;

/**
 * Holds an item's enabled, opened and closed-by-user state in the data layer. This is kept apart
 * from the view's own state.
 */
public abstract interface ExpandableItemData {
	/**
	 * 设置逻辑层的数据，当前可点击的项
	 * @param flag
	 */
  public abstract void setEnabledOfData(boolean flag);
  
  /**
   * 获取逻辑层的数据，当前可点击的项
   * @return bool
   */
  public abstract boolean isEnabledOfData();
  
  /**
   * 设置逻辑层的数据，当前项折叠或者弹开状态的值
   * @param flag
   */
  public abstract void setOpenedOfData(boolean flag);

  /**
   * 获取逻辑层的数据，当前项折叠或者弹开状态的值
   * @return bool
   */
  public abstract boolean isOpenedOfData();
  
  /**
   * 设置逻辑层的数据，当前项是否被用户折叠过
   * @param flag
   */
  public abstract void setCloseByUserOfData(boolean flag);
  
  /**
   * 获取逻辑层的数据，当前项折是否被用户折叠过
   * @return bool
   */
  public abstract boolean isCloseByUserOfData();
}
