package com.melmenia.pdlx.bean;

/**
 * One block of an encounter text: a text row when img is null, else an image with its local uri.
 */
public class EditBean {
    private int id;
    private String word;
    private String img;
    private String uri;

    public EditBean() {
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
