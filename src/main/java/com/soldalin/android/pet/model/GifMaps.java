/*
 * Holds a pet's per-state GIF entries as a serializable list; items() and getEntries() return the
 * same list reference. Each entry's name, margins, x/y values and speak lines are fixed when it is
 * constructed. path is the only mutable field and stays null until setPath records where the
 * unpacked GIF is stored.
 */
package com.soldalin.android.pet.model;

import com.soldalin.android.model.home.PetConfigEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 宠物各状态的 GIF：配置里的动作参数，下载解压后填上本地路径。
 */
public class GifMaps implements Serializable {

    /**
     * Null until setEntries is called; the list passed in is stored as given.
     */
    private List<GifMapEntry> entries;

    public List<GifMapEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<GifMapEntry> entries) {
        this.entries = entries;
    }

    public List<GifMapEntry> items() {
        return entries;
    }

    /**
     * 一个状态：状态名、GIF 文件名（解压后的 name）、透明边距、x/y 参数与台词。
     */
    public static class GifMapEntry implements Serializable {
        private final String type;
        private final String name;
        private final int left;
        private final int top;
        private final int x;
        private final int y;
        private final List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> speaks;
        /** 解压后的本地路径 */
        private String path;

        /**
         * The gif argument is stored as name and is returned by getName.
         */
        public GifMapEntry(String type, String gif, int left, int top, int x, int y,
                           List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> speaks) {
            this.type = type;
            this.name = gif;
            this.left = left;
            this.top = top;
            this.x = x;
            this.y = y;
            this.speaks = speaks;
        }

        public String getName() { return name; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }

        /**
         * stateName and gifSource return type and path, so gifSource is null before setPath is
         * called.
         */
        public String stateName() { return type; }
        public String gifSource() { return path; }
        /**
         * These accessors pass the fields through in constructor order: width returns left, height
         * returns top, startDelay returns x, endDelay returns y and loopCount returns the speak
         * list.
         */
        public int width() { return left; }
        public int height() { return top; }
        public int startDelay() { return x; }
        public int endDelay() { return y; }
        public List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> loopCount() { return speaks; }
    }
}
