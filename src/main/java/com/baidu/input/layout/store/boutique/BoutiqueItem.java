/*
 * Store list entry built from server fields on top of BoutiqueDetail. It adds a subtitle, a
 * recommended flag and a second icon URL. Both constructors start the entry as not installed, with
 * no local file path.
 */
package com.baidu.input.layout.store.boutique;

import com.baidu.input.boutique.BoutiqueDetail;

public class BoutiqueItem extends BoutiqueDetail {


  protected String subtitle;
  protected boolean recommended;
  protected String iconUrl2;
  
  public BoutiqueItem(String sn, String pn, String name, String subtitle,
      String previewUrl, String iconUrl, String apkPath, boolean recommended,
      String desc, String version, String downloadUrl,
      long size, String iconUrl2, int rating) {
    // The package name goes to the superclass; the other shared fields are assigned directly.
    super(pn);
    
    shortName = sn;
    displayName = name;
    this.subtitle = subtitle;
    this.previewUrl = previewUrl;
    this.iconUrl = iconUrl;
    this.apkPath = apkPath;
    this.recommended = recommended;
    description = desc;
    versionName = version;
    this.downloadUrl = downloadUrl;
    this.size = size;
    this.iconUrl2 = iconUrl2;
    
    installStatus = InstallStatus.NO_INSTALL;
    filePath = null;
    
    // Only this constructor sets rating; BoutiqueListAdapter records usage for entries whose
    // rating is 1.
    this.rating = rating;
  }
  
  public BoutiqueItem(String sn, String pn, String name, String subtitle,
      String previewUrl, String iconUrl, String apkPath, boolean recommended,
      String desc, String version, String downloadUrl,
      long size, String iconUrl2) {
    // Same as the constructor above without a rating argument, so rating keeps whatever value the
    // superclass gives it.
    super(pn);
    
    shortName = sn;
    displayName = name;
    this.subtitle = subtitle;
    this.previewUrl = previewUrl;
    this.iconUrl = iconUrl;
    this.apkPath = apkPath;
    this.recommended = recommended;
    description = desc;
    versionName = version;
    this.downloadUrl = downloadUrl;
    this.size = size;
    this.iconUrl2 = iconUrl2;
    
    installStatus = InstallStatus.NO_INSTALL;
    filePath = null;
  }
  
  public String getSubtitle() {
    return subtitle;
  }
  
  public boolean isRecommended() {
    return recommended;
  }


}
