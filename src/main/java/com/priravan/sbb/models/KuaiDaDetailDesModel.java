/*
 * Holds a list of sections, each with a name, a title and an array of child strings, as a plain
 * data shape with no behaviour of its own.
 */
package com.priravan.sbb.models;

import java.util.List;

public class KuaiDaDetailDesModel {

    private List<section> Section;

    public List<section> getSection() {
        return Section;
    }

    public void setSection(List<section> section) {
        Section = section;
    }

    /**
     * section is a non-static inner class, so Java code can create it only from an outer instance,
     * as in outer.new section().
     */
    public class section {
        private String Name;
        private String Title;
        private String[] Children;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String[]getChildren() {
            return Children;
        }

        public void setChildren(String[]children) {
            Children = children;
        }
    }
}
