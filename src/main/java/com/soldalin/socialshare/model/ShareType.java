package com.soldalin.socialshare.model;

public enum ShareType {
        /**
         * Parcels store ordinal(), so keep this order and add new constants only at the end.
         */
        TEXT(1), PIC(2), WEB(3), MUSIC(4), VIDEO(5), XCX(6),APP(7);//图片 链接 音乐 视频 小程序 App

        ShareType(int value) {
        }
}
