/*
 * Keeps operating beans in memory by id and mirrors each one on disk as a serialized object file
 * plus an icon file in one directory. The singleton loads all saved beans when it is first
 * created. updateBeans merges a fresh list: it saves changed beans, fetches their icons by
 * download or from a local resource, drops beans missing from the list, and then notifies the
 * single registered listener. Expired beans are removed lazily when getBeansByType or addBean
 * meets them. In getTimeInfo, index 0 is the start, index 1 a version and index 2 the end, with
 * times in seconds.
 */
package com.baidu.input.ime.event;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.search.SearchUtils;
import com.baidu.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 运营bean存储
 */
public class OperatingBeanStore {
	/**
	 * Guards singleton creation and changes to beans; removeBean does not take it itself.
	 */
	private static final Object lock = new Object();
	/**
	 * Keyed by bean id; removeStale prunes ids up to 100 and ids above 100 in separate passes.
	 */
	private final SparseArray<OperatingBean> beans = new SparseArray<OperatingBean>();
	private static volatile OperatingBeanStore instance = null;
	private OperatingBeanListener listener;
	
    public static OperatingBeanStore getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OperatingBeanStore();
                }
            }
        }
        return instance;
    }
	
	/**
	 * Loading happens once, under the lock, before the instance is published.
	 */
	private OperatingBeanStore() {
		synchronized (lock) {
			loadBeans();
		}
	}
	
    /**
     * Also creates the bean directory on each call, replacing a plain file of the same name.
     * saveAs 0 gives the directory, 1 the serialized bean file named by the id, and 2 the icon
     * file named by the id plus an extension; any other value returns null, and uid is ignored for
     * 0.
     */
    public static final String getFilePath(final byte saveAs, final int uid) {
        String filePath = null;
        filePath = GlobalState.sysFilePath + ResourceStrings.dirNames[98]
                        + ResourceStrings.dirNames[94];
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        } else if (!f.isDirectory()) {
            f.delete();
            f.mkdir();
        }
        // 0: 存储目录, 1: bean对象文件, 2: icon图片
        switch (saveAs) {
            case 0:
                break;
            case 1:
                filePath += (File.separator + uid);
                break;
            case 2:
                filePath += (File.separator + uid
                        + ResourceStrings.extNames[4]);
                break;
            default:
                filePath = null;
                break;
        }
        return filePath;
    }

	/**
	 * 用传入的运营bean列表更新存储
	 */
	public final void updateBeans(final Context context, final List<OperatingBean> beans, final boolean removeExpired) {
		// A null or empty list changes nothing, so no stale bean is removed and the listener is
		// not told.
		if (beans == null || beans.size() == 0) {
			return;
		}
		
		for (int i = 0; i < beans.size(); i++) {
			addBean(context, beans.get(i));
		}
		// Runs after adding so that beans just added survive. The flag selects the id range that
		// is pruned: true checks ids up to 100, false ids above 100.
		removeStale(beans, removeExpired);
		
		notifyChanged();
	}
	
	/**
	 * written records the outcome: 0 for unchanged, 1 for an existing bean that changed or lost
	 * its icon, 2 for a new bean. An expired incoming bean removes the stored one and leaves 0.
	 * Any non-zero outcome saves the bean file. The icon is fetched again for a new bean, a
	 * changed version or a missing icon, but not for a priority change alone.
	 */
	private final void addBean(final Context context, final OperatingBean bean) {
		int written = 0;
		boolean needUpdateUrlNames = false;
		synchronized (lock) {
		    if (beans.indexOfKey(bean.getId()) >= 0) { 
                final OperatingBean oldBean = beans.get(bean.getId());
                
                // 添加的bean已经过期，尝试删除老项
                if (isExpired(bean.getTimeInfo()[2])) {
                    removeBean(bean.getId());
                    
                // 优先级没变
                } else if (oldBean.getPriority() == bean.getPriority()
                        // 版本号没变
                        && bean.getTimeInfo()[1] == oldBean.getTimeInfo()[1]) {
                    // 检查文件路径
                    final String iconPath = OperatingBeanStore.getFilePath((byte) 2, bean.getId());
                    
                    // icon丢失
                    if (!new File(iconPath).exists()) {
                        written = 1;
                        needUpdateUrlNames = true;
                        
                    // 什么都没有变
                    } else {
                        written = 0;
                    }
                    
                // 优先级或版本号变了
                } else {
                    written = 1;
                    if (bean.getTimeInfo()[1] != oldBean.getTimeInfo()[1]) {
                        needUpdateUrlNames = true;
                    }
                    beans.put(bean.getId(), bean);
                }
                
            } else {
                written = 2;
                needUpdateUrlNames = true;
                beans.append(bean.getId(), bean);
            }
		}
		
        if (written > 0) {
            saveBean(bean);
            
            // 需要更新图片或者js等urls
            if (written == 2 || needUpdateUrlNames) {
            	
                // Type 1 uses the first icon URL and other types the bean URL; type 2 in mode 1
                // uses the JS URL instead.
                String iconUrl = getSourceUrl(bean);
                
                // 类型2且模式1时使用单独的地址
                if (2 == bean.getType() && 1 == bean.getMode()) {
                    iconUrl = bean.getJsUrl();
                }
                
                // 先删除原来的icon
                final String localPath = OperatingBeanStore.getFilePath(
                        (byte) 2, bean.getId());
                // The old icon is deleted first so it cannot remain next to the updated bean data.
                FileUtil.deleteFile(new File(localPath));

                // Web URLs are fetched with a request that has no listener. Anything else is
                // treated as a resource name loaded through context, and that step is skipped when
                // context is null.
                if (SearchUtils.isWebUrl(iconUrl)) {
                    final DownloadResReq drr = new DownloadResReq(null,
                             (byte) 0, iconUrl, localPath, false, true);
                    drr.connect();
                } else if (context != null) {
                    FileUtil.save(localPath, FileUtil.load(context, iconUrl));
                }
            }
        }
	}
	
	private String getSourceUrl(final OperatingBean bean) {
	    if (bean.getType() == 1) {
	        return bean.getIconUrls()[0];
	    } else {
	        return bean.getUrl();
	    }
	}
	
	/**
	 * 获取type指定类型的beans
	 */
	public final List<OperatingBean> getBeansByType(final int type) {
		if (beans == null) {
			return null;
		}
		final List<OperatingBean> typeBeans = new ArrayList<OperatingBean>();
		synchronized (lock) {
			for (int j = 0; j < beans.size(); j++) {
				final int id = beans.keyAt(j);
				final OperatingBean bean = beans.get(id);
				if (isExpired(bean.getTimeInfo()[2])) {
					removeBean(id);
					// 删除后后面的项前移一位
					j--;
				} else if (type == bean.getType()) {
					
					// 只有类型1才需要检查是否开始
					if (1 == type) {
						if (isStarted(bean.getTimeInfo()[0])) {
							typeBeans.add(beans.get(id));
						}
                    } else {
                        typeBeans.add(beans.get(id));
                    }
				}
			}
		}
		// Sorting happens outside the lock, on the private result list.
		Collections.sort(typeBeans, OperatingBean.COMPARATOR);
		return typeBeans;
	}
	
	/**
	 * Both values are in seconds; a bean whose end equals the current second still counts as live.
	 */
	public final boolean isExpired(final long end) {
	    return end < System.currentTimeMillis() / 1000;
	}

	/**
	 * A start equal to the current second counts as started.
	 */
	public final boolean isStarted(final long start) {
	    return start <= System.currentTimeMillis() / 1000;
	}
	
	/**
	 * Deletes the serialized file and the icon as well as the entry. It takes no lock and does not
	 * notify the listener, so callers handle both.
	 */
	public final void removeBean(final int id) {
		beans.remove(id);
		String path = getFilePath((byte) 1, id);
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		path = getFilePath((byte) 2, id);
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}
	
	/**
	 * 更新beans列表时，移除不在列表中的bean
	 * @param beans
	 */
	private final void removeStale(final List<OperatingBean> beans, final boolean onlyStaleTopStamp) {
		// Walks backwards so that removals do not shift entries still to be visited, and
		// membership depends on OperatingBean.equals. For example, with the flag true, a stored
		// bean with id 50 that is missing from the list is removed, while one with id 150 is kept.
		synchronized (lock) {
			for (int i = this.beans.size() - 1; i >= 0; i--) {
				final int key = this.beans.keyAt(i);
				final OperatingBean b = this.beans.get(key);
				if ((onlyStaleTopStamp && b.getId() <= 100)
				        || (!onlyStaleTopStamp && b.getId() > 100)) {
					if (!beans.contains(b)) {
						removeBean(key);
					}	
				}
			}
		}
	}
	
	/**
	 * Overwrites the bean's file with the serialized object; failures are only printed, and the
	 * in-memory copy is left as it is.
	 */
	private final void saveBean(final OperatingBean bean) {
        final String path = getFilePath((byte) 1, bean.getId());
        final File fd = new File(path);

        ObjectOutputStream outputon = null;
        try {
            outputon = new ObjectOutputStream(new FileOutputStream(fd));
            outputon.writeObject(bean);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputon != null) {
                try {
                    outputon.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * Lists the bean directory and skips names that contain a dot or are not integers. Each
	 * remaining name is read as an id; a file that fails to open or deserialize is deleted along
	 * with its icon.
	 */
	private final void loadBeans() {
		final String path = getFilePath((byte) 0, 0);
		final File fd = new File(path);
		final String[] uidlist = fd.list();
		if (uidlist == null) {
			return;
		}
		ObjectInputStream inputon = null;
		int bid = -1;
		for (int i = 0; i < uidlist.length; i++) {
			if (uidlist[i].indexOf('.') != -1) {
				continue;
			}
    		try {
    		    bid = Integer.valueOf(uidlist[i]);
            } catch (final NumberFormatException e) {
                bid = -1;
            }

            if (bid == -1) {
				continue;
			}
			final File beanFile = new File(getFilePath((byte) 1, bid));
			inputon = null;
    		try {
    		    final FileInputStream fis = new FileInputStream(beanFile);
    		    try {
    		        inputon = new ObjectInputStream(fis);
    		    } catch (final IOException e) {
    		        fis.close();
    		        throw e;
    		    }
        		final OperatingBean bean = (OperatingBean)inputon.readObject();
        		beans.append(bid, bean);
			} catch (final Exception e) {
			    removeBean(bid);
			} finally {
			    if (inputon != null) {
			        try {
                        inputon.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
			    }
			}
		}
	}
	
	/**
	 * Does nothing when no listener is registered.
	 */
	public void notifyChanged() {
	    if (listener != null) {
	        listener.onDataChanged();
	    }
	}
	
	public void setListener(final OperatingBeanListener listener) {
	    this.listener = listener;
	}
}
