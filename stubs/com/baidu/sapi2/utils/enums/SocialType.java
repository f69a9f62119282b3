// Stand-in for the account SDK's SocialType: the outside accounts that a sign-in can go through.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN(1);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
