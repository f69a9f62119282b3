/*
 * Holds seven optional strings for one share and carries them across processes as a Parcelable.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them,
 * because a Parcel stores values by position, not by name. Reordering, adding or removing a field
 * on only one side shifts every later value into the wrong field.
 */
package com.baidu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One share entry: the platform it goes to, and the title, text, link and image files that it
 * shares. It travels in intents as a Parcelable.
 */
public class ShareContent implements Parcelable {
    /**
     * Android rebuilds a Parcelable through a static field that must be named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ShareParamCreator();

    private String platform;
    private String title;
    private String description;
    private String url;
    private String imagePath;
    private String thumbPath;
    private String animatedImagePath;

    public ShareContent() {
    }

    /**
     * Same order as writeToParcel; a null written there reads back as null.
     */
    ShareContent(Parcel source) {
        platform = source.readString();
        title = source.readString();
        description = source.readString();
        url = source.readString();
        imagePath = source.readString();
        thumbPath = source.readString();
        animatedImagePath = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imagePath);
        dest.writeString(thumbPath);
        dest.writeString(animatedImagePath);
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /** The animated (GIF) image that some platforms share as an emoticon. */
    public String getAnimatedImagePath() {
        return animatedImagePath;
    }

    public void setAnimatedImagePath(String animatedImagePath) {
        this.animatedImagePath = animatedImagePath;
    }
}
