/*
 * Holds a spot's id, title, description, image and list of voice files, plus a playing flag. The
 * voice list is kept by reference exactly as passed in. Voices holds one file's id, type and path.
 * Only playing can change after construction, through setPlaying.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * One explained spot with its voice files (Chinese first, then English); playing marks the spot
 * MusicService is playing.
 */
public class AudioBean {
    private int id;
    private String title;
    private String desc;
    private String img;
    private List<Voices> voices;
    /**
     * The constructor sets the starting value and setPlaying changes it. Nothing here clears the
     * flag on other spots, so any one-at-a-time rule is kept by the caller.
     */
    private boolean playing;

    public AudioBean(int id, String title, String desc, String img, List<Voices> voices, boolean playing) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.img = img;
        this.voices = voices;
        this.playing = playing;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns the list that was passed in, not a copy, so the caller's later changes to that list
     * show up here.
     */
    public List<Voices> getVoices() {
        return voices;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public static class Voices {
        private int id;
        private int type;
        private String path;

        public Voices(int id, int type, String path) {
            this.id = id;
            this.type = type;
            this.path = path;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getPath() {
            return path;
        }
    }
}
