/*
 * Read-only holder that pairs a Category with its drawings. It has no setters and no constructor
 * arguments, so both fields stay null unless something fills them without a setter.
 */
package com.ixtafen.learn_to_draw.bean;

import com.ixtafen.learn_to_draw.model.Category;

import java.util.List;

/**
 * One entry of res/raw/resourse: a category and its drawings.
 */
public class Group {
    private Category category;
    private List<Svg> svgs;

    public Category getCategory() {
        return category;
    }

    public List<Svg> getSvgs() {
        return svgs;
    }
}
