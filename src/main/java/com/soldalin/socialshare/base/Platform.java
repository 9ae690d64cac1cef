/*
 * Maps each platform constant to a display string and back, and nests Extra, a set of features
 * each tied to its owning Platform. getPlatform and getExtra are reverse lookups by display string
 * that return null when nothing matches, null input included. Each Extra constant overrides belong
 * to name its Platform and overrides isSupported to return true for that Platform. Any other
 * argument goes to the base isSupported, which throws.
 */
package com.soldalin.socialshare.base;

/**
 * 平台定义
 */
public enum Platform {

    /**
     * Each constant's string is kept in value1 and returned by getValue. getPlatform relies on
     * these strings being distinct.
     */
    SINA("新浪微博"), QQ("腾讯QQ"), WEIXIN("微信"), ALI("支付宝");

    Platform(String value) {
        value1 = value;
    }

    private String value1;

    public static Platform getPlatform(String value) {
        // equals is called on the constant's value, so a null argument makes every check false and
        // the method returns null instead of throwing.
        if (QQ.getValue().equals(value)) {
            return QQ;
        }
        if (WEIXIN.getValue().equals(value)) {
            return WEIXIN;
        }
        if (SINA.getValue().equals(value)) {
            return SINA;
        }

        if (ALI.getValue().equals(value)) {
            return ALI;
        }

        // Reached when no constant's display string equals the argument.
        return null;
    }

    public String getValue() {
        return value1;
    }

    /**
     * Every constant declares a body, so each is an anonymous subclass: getClass on a constant
     * differs from Extra.class, while getDeclaringClass returns Extra.
     */
    public enum Extra {

        /**
         * Example: SINA_LOGIN.isSupported(SINA) returns true, while SINA_LOGIN.isSupported(QQ)
         * reaches the base method and throws.
         */
        SINA_LOGIN("微博登录") {
            @Override
            public Platform belong() {
                return SINA;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == SINA) {
                    return true;
                } else {
                    // For any other platform, super.isSupported throws, so these overrides either
                    // return true or throw and never return false.
                    return super.isSupported(platform);
                }
            }
        }, SINA_SHARE("微博分享") {
            @Override
            public Platform belong() {
                return SINA;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == SINA) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, QQ_LOGIN("QQ登录") {
            @Override
            public Platform belong() {
                return QQ;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == QQ) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, QQ_FRIEND("QQ好友") {
            @Override
            public Platform belong() {
                return QQ;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == QQ) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, QQ_QZONE("QQ空间") {
            @Override
            public Platform belong() {
                return QQ;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == QQ) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, WX_LOGIN("微信登录") {
            @Override
            public Platform belong() {
                return WEIXIN;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }

        }, WX_SESSION("微信好友") {
            @Override
            public Platform belong() {
                return WEIXIN;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, WX_TIMELINE("微信朋友圈") {
            @Override
            public Platform belong() {
                return WEIXIN;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, WX_FAVORITE("微信收藏") {
            @Override
            public Platform belong() {
                return WEIXIN;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, PAY_WX("微信支付") {
            @Override
            public Platform belong() {
                return WEIXIN;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        }, PAY_ALI("支付宝支付") {
            @Override
            public Platform belong() {
                return ALI;
            }

            @Override
            public boolean isSupported(Platform platform) {
                if (platform == ALI) {
                    return true;
                } else {
                    return super.isSupported(platform);
                }
            }
        };

        /**
         * The base version throws for every argument. A null platform makes platform.getValue()
         * throw NullPointerException before the UnsupportedOperationException is built.
         */
        public boolean isSupported(Platform platform) {
            throw new UnsupportedOperationException("platform " + platform.getValue() + "do not support " + valueOf());
        }

        /**
         * Every constant shown overrides this, so the null result is reached only through a
         * constant that does not.
         */
        public Platform belong() {
            return null;
        }


        Extra(String value) {
            value1 = value;
        }

        private String value1;

        /**
         * This no-argument instance method returns the display string. It is separate from the
         * static valueOf(String) every enum gets, which looks constants up by name, not by display
         * string.
         */
        public String valueOf() {
            return value1;
        }

        /**
         * The checks run in declaration order. Example: the display string of WX_TIMELINE fails
         * seven checks and matches on the eighth.
         */
        public static Extra getExtra(String value) {
            if (SINA_LOGIN.valueOf().equals(value)) {
                return SINA_LOGIN;
            }

            if (SINA_SHARE.valueOf().equals(value)) {
                return SINA_SHARE;
            }

            if (QQ_LOGIN.valueOf().equals(value)) {
                return QQ_LOGIN;
            }

            if (QQ_FRIEND.valueOf().equals(value)) {
                return QQ_FRIEND;
            }

            if (QQ_QZONE.valueOf().equals(value)) {
                return QQ_QZONE;
            }

            if (WX_LOGIN.valueOf().equals(value)) {
                return WX_LOGIN;
            }

            if (WX_SESSION.valueOf().equals(value)) {
                return WX_SESSION;
            }

            if (WX_TIMELINE.valueOf().equals(value)) {
                return WX_TIMELINE;
            }

            if (WX_FAVORITE.valueOf().equals(value)) {
                return WX_FAVORITE;
            }

            if (PAY_WX.valueOf().equals(value)) {
                return PAY_WX;
            }

            if (PAY_ALI.valueOf().equals(value)) {
                return PAY_ALI;
            }

            // Returned for an unknown or null string, since each equals call runs on a constant's
            // non-null value.
            return null;
        }
    }
}
