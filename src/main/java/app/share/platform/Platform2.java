/*
 * Names four platforms by a display label, and the nested ShareScene names the login, share and
 * pay scenes that each belong to one of them. Both enums turn a label back into a constant by
 * comparing it with each constant's label in turn, giving null when none matches.
 * ShareScene.checkPlatform ties a scene to its single platform: it returns true for that platform
 * and throws otherwise. A caller therefore gets either true or an exception, never false.
 */
package app.share.platform;

public enum Platform2 {
    SINA("新浪微博"),
    QQ("腾讯QQ"),
    WEIXIN("微信"),
    ALI("支付宝");

    /**
     * This is set once by the constructor. All four labels differ, which lets fromLabel map each
     * one back to exactly one constant.
     */
    private String label;

    public static Platform2 fromLabel(String label)
    {
        Platform2 platform;
        // Calling equals on the constant's label rather than on the argument means a null label
        // matches nothing and falls through to null instead of throwing.
        if (QQ.getLabel().equals(label))
        {
            platform = QQ;
        }
        else if (WEIXIN.getLabel().equals(label))
        {
            platform = WEIXIN;
        }
        else if (SINA.getLabel().equals(label))
        {
            platform = SINA;
        }
        else if (ALI.getLabel().equals(label))
        {
            platform = ALI;
        }
        else
        {
            // An unmatched label yields null, which callers must check for. For example, plain
            // "QQ" does not equal QQ's full label.
            platform = null;
        }

        return platform;
    }

    public String getLabel()
    {
        return this.label;
    }

    private Platform2(String label)
    {
        this.label = label;
    }

    /**
     * Each scene is bound to one Platform2, and several scenes can share a platform. For example,
     * WX_LOGIN, WX_SESSION, WX_TIMELINE, WX_FAVORITE and PAY_WX all accept WEIXIN.
     */
    public static enum ShareScene
    {
        SINA_LOGIN("微博登录") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                // Any other platform, including null, goes to the base method, which throws. So
                // SINA_LOGIN.checkPlatform(QQ) raises UnsupportedOperationException, while
                // SINA_LOGIN.checkPlatform(SINA) returns true.
                if (platform != Platform2.SINA)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },
        SINA_SHARE("微博分享") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.SINA)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },

        QQ_LOGIN("QQ登录") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.QQ)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },
        QQ_FRIEND("QQ好友") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.QQ)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },
        QQ_QZONE("QQ空间") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.QQ)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },

        WX_LOGIN("微信登录") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.WEIXIN)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },
        WX_SESSION("微信好友") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.WEIXIN)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },
        WX_TIMELINE("微信朋友圈") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.WEIXIN)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },
        WX_FAVORITE("微信收藏") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.WEIXIN)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },
        /**
         * WeChat payment is checked against WEIXIN, the same platform as the WeChat login and
         * share scenes, not against a separate payment platform.
         */
        PAY_WX("微信支付") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.WEIXIN)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        },

        /**
         * This is the only scene that accepts ALI, so passing ALI to any other scene throws.
         */
        PAY_ALI("支付宝支付") {
            @Override
            public boolean checkPlatform(Platform2 platform)
            {
                if (platform != Platform2.ALI)
                {
                    return super.checkPlatform(platform);
                }
                return true;
            }
        };

        /**
         * This is set once by the constructor and read by fromLabel and by the exception message
         * in checkPlatform.
         */
        private String label;

        public static ShareScene fromLabel(String label)
        {
            ShareScene scene;
            // The constants are tested in an order that differs from their declaration order.
            // Because all labels differ, the order does not change the result.
            if (QQ_FRIEND.getLabel().equals(label))
            {
                scene = QQ_FRIEND;
            }
            else if (QQ_QZONE.getLabel().equals(label))
            {
                scene = QQ_QZONE;
            }
            else if (QQ_LOGIN.getLabel().equals(label))
            {
                scene = QQ_LOGIN;
            }
            else if (WX_SESSION.getLabel().equals(label))
            {
                scene = WX_SESSION;
            }
            else if (WX_TIMELINE.getLabel().equals(label))
            {
                scene = WX_TIMELINE;
            }
            else if (WX_FAVORITE.getLabel().equals(label))
            {
                scene = WX_FAVORITE;
            }
            else if (WX_LOGIN.getLabel().equals(label))
            {
                scene = WX_LOGIN;
            }
            else if (SINA_SHARE.getLabel().equals(label))
            {
                scene = SINA_SHARE;
            }
            else if (SINA_LOGIN.getLabel().equals(label))
            {
                scene = SINA_LOGIN;
            }
            else if (PAY_ALI.getLabel().equals(label))
            {
                scene = PAY_ALI;
            }
            else if (PAY_WX.getLabel().equals(label))
            {
                scene = PAY_WX;
            }
            else
            {
                // An unmatched or null label returns null, so a caller has to check before calling
                // checkPlatform on the result.
                scene = null;
            }

            return scene;
        }

        // 默认不支持任何平台，各场景只放行自己的平台
        public boolean checkPlatform(Platform2 platform)
        {
            // Every constant overrides this method, so it runs only through a super call for a
            // platform that is not the scene's own. A null platform fails on getLabel here, ending
            // in NullPointerException rather than UnsupportedOperationException.
            throw new UnsupportedOperationException("platform " + platform.getLabel() + "do not support " + getLabel());
        }

        public String getLabel()
        {
            return this.label;
        }

        private ShareScene(String label)
        {
            this.label = label;
        }
    }
}
