/*
 * Describes where a search was started from: an entry point (SubdivisionSource) paired with how
 * the text arrived (InputType), both fixed at construction. buildSourceKey joins their short names
 * into one key, which SearchUtils.appendSearchParams hands to SearchUrlBuilder as the csrc value
 * inside the pu parameter.
 */
package com.baidu.input.search;

/**
 * 
 * @description 用来描述百度搜索来源
 *
 */
public class CSrc {
    private final CSrc.SubdivisionSource subdivision;
    private final CSrc.InputType inputType;

    public CSrc(CSrc.SubdivisionSource subdivision, CSrc.InputType inputType) {
        this.subdivision = subdivision;
        this.inputType = inputType;
    }

    public CSrc.SubdivisionSource getSubdivision() {
        return this.subdivision;
    }

    public CSrc.InputType getInputType() {
        return this.inputType;
    }

    /**
     * Key format is app_<source name>_<type name>. Example: SEARCH_SDK_HOT with AUTO gives
     * "app_sdkhot_auto". A null subdivision or inputType throws NullPointerException here, since
     * getName is called on it.
     */
    public String buildSourceKey() {
        StringBuilder sb = (new StringBuilder()).append("app_");
        sb.append(this.subdivision.getName());
        sb.append("_");
        sb.append(this.inputType.getName());
        return sb.toString();
    }

    /**
     * Entry points a search can start from; each constant carries the short name used in the
     * source key, and the names are all distinct.
     */
    public static enum  SubdivisionSource {
        SEARCH_SDK("sdk"),
        SEARCH_SDK_HOT("sdkhot"),
        SEARCH_SDK_HISTORY("sdkhistory"),
        SEARCH_SDK_SUG("sdksug"),
        FRONT_NOTE("frontnote"),
        NOTE_FLOAT("notefloat"),
        CLIPBOARD_NOTI("clipnoti"),
        CLIPBOARD_BOARD("clipboard"),
        CLIPBOARD_FLOAT("clipfloat"),
        CLIPBOARD_BANNER("clipbanner"),
        SETTING_HOTWORD("apphotword"),
        SEARCH_FLOAT("searchfloat"),
        UC("uc"),
        CAND("cand"),
        SUGINPUT("suginput");

        private final String name;

        private SubdivisionSource(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * How the search text was entered; its name becomes the last segment of the source key.
     */
    public static enum  InputType {
        TEXT("text"),
        AUTO("auto");

        private final String name;

        private InputType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
}
