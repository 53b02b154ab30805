package com.priravan.sbb.bean;

/**
 * One cell of the emoji pages: the [tag] name from EmojiDate and its image resource. The name
 * "delete" is the delete key and "" an empty cell.
 */
public class EmojiBean {
    private String name;
    private int resource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
